package com.ralnoro.wadmin.plugins.versioncontrol.git;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.plugins.ArchiveInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used when Wadmin saves\gets Arch Info to\from WDS
 */
public class ArchiveListModel {
	
	/** file name of 'Archive List' file (XML-format)*/
	private static final String FILENAME = "Archives.xml";
	
	/**
	 * createFile seeds a new list file with "<ROOT/>", so parsing always finds a root element.
	 */
	private static final String ROOT_KEY = "ROOT";
	// keys of the nodes in XML file
	private static final String ARCHINFO_KEY = "ArchInfo";
	private static final String NAME_KEY = "Name";
	private static final String DESCRIPTION_KEY = "Description";
	private static final String USERID_KEY = "UserID";
	private static final String DATE_KEY = "Date";
	private static final String VERSION_KEY = "Version";
	private static final String CONTAINOBJ_KEY = "ContainObj";
	private static final String PACKAGENAME_KEY = "PackageName";
	
	/** path to 'Archive List' file */
	private String archiveListRootPath;
	
	/** The DOM tree of 'Archive List' file */
	private Document xmlDoc;
	
	/** The root of 'Archive List' file */
	private Element root;
	
	/**
	 * Sets the root directory of 'Archive List' file and its path
	 * 
	 * @param localRoot The current local root directory
	 */
	public void setLocatlRoot(String localRoot) {		
		new File(localRoot).getParent();
				
		/* archiveListRootPath is the local root with a trailing separator */
		StringBuffer sb = new StringBuffer(localRoot);
		// For example, "C:\x\gitRepo" becomes "C:\x\gitRepo\". An empty localRoot makes charAt(-1)
		// throw a StringIndexOutOfBoundsException.
		if (sb.charAt(sb.length()-1) != File.separatorChar) {
			sb.append(File.separatorChar);
		}
		
		this.archiveListRootPath = sb.toString();
		// This must follow the assignment above, because createFile builds its path from
		// archiveListRootPath.
		createFile();
	}
	
	/**
	 * This method will perform an update operation.
	 *
	 * @param archive the sourcecode archive which will be added to the 'Archive List' file 
	 * @param spkName the package name of the archive
	 */
	public void updateArchiveList(ArchiveInfo archive, String spkName)throws IOException, 
																			 ParserConfigurationException, 
																			 SAXException, 
																			 TransformerException {
		updateArchiveList(archive, spkName, true);
	}
	
	/**
	 * With fileMode false, the entry is appended to the DOM already loaded, and the caller must
	 * save. edit uses this so it reads once and writes once.
	 */
	private void updateArchiveList(ArchiveInfo archive, String spkName, boolean fileMode) throws IOException, 
																			 ParserConfigurationException, 
																			 SAXException, 
																			 TransformerException {
		if (fileMode) {
			this.readFromFile();
		} 
		
		// There is no duplicate check. A second entry with the same name and version is appended,
		// and lookups by key then find only the first one.
		root.appendChild(populateElement(archive, spkName));
		
		if (fileMode) {
			// Save the update at the server
			this.saveToFile();
		}
	}
	
	/**
	 * Reads all archives from the 'Archive List' file
	 *
	 * @return a collection containing the sourcecode archive list extracted from the 'Archive List' file
	 * @exception IOException
	 * @exception ParserConfigurationException
	 * @exception SAXException
	 */
	public Vector<ArchiveInfo> getArchivesFromList() throws IOException, ParserConfigurationException, SAXException {
		return getArchivesFromList(true);
	}
	
	/**
	 * Reads the archives with the same name as the given archive from the 'Archive List' file
	 *
	 * @return a collection containing the matching archives, empty if the given archive is null
	 * @exception IOException
	 * @exception ParserConfigurationException
	 * @exception SAXException
	 */
	public List<ArchiveInfo> getArchivesFromList(ArchiveInfo archiveInfo) throws IOException, ParserConfigurationException, SAXException {
		List<ArchiveInfo> list = new ArrayList<ArchiveInfo>();
		// A null archive gives an empty list without reading the file.
		if (archiveInfo == null) {
			return list;
		}
		this.readFromFile();
		if (root != null) {
			// getElementsByTagName searches all descendants, not only direct children of the root.
			NodeList infos = root.getElementsByTagName(ARCHINFO_KEY);
			int length = infos.getLength();
			for (int i = 0; i < length; i++) {
				Element element = (Element) infos.item(i);
				// The name is matched ignoring case here, whereas getKey lookups in remove and
				// getPackageName are case-sensitive.
				if (element.getAttribute(NAME_KEY).equalsIgnoreCase(archiveInfo.getName())) {
					list.add(populateArch(element));
				}
			}
		}
		return list;
	}
	
	/**
	 * Reads all archives from the 'Archive List'
	 *
	 * @param fileMode Indicates if to use 'Arch List' file or not
	 * @return a collection containing the sourcecode archive list extracted from the 'Archive List' file
	 * @exception IOException
	 * @exception ParserConfigurationException
	 * @exception SAXException
	 */
	private Vector<ArchiveInfo> getArchivesFromList(boolean fileMode) throws IOException, ParserConfigurationException, SAXException {
		if (fileMode) {
			this.readFromFile();
		}

		Vector<ArchiveInfo> vers = new Vector<ArchiveInfo>();
		if (root != null) {
			NodeList infos = root.getElementsByTagName(ARCHINFO_KEY);
			int length = infos.getLength();
			for (int i = 0; i < length; i++) {
				vers.add(populateArch((Element) infos.item(i)));
			}
		}

		return vers;
	}
	
	/** Populate the ArchInfo element to ArchiveInfo Object */
	private ArchiveInfo populateArch(Element item) {
		ArchiveInfo arch = new ArchiveInfo();		
		arch.setName(item.getAttribute(NAME_KEY));
		arch.setDescription(item.getAttribute(DESCRIPTION_KEY));
		arch.setUserID(item.getAttribute(USERID_KEY));
		String dateStr = item.getAttribute(DATE_KEY);
		try {
			// populateElement stores the date as a millisecond count. Any other text falls back to
			// the Date(String) parser, which throws IllegalArgumentException if it cannot parse
			// it.
			arch.setDate(new Date(Long.parseLong(dateStr)));
		} catch (Exception e) {
			arch.setDate(new Date(dateStr));
		}		
		arch.setVersion(item.getAttribute(VERSION_KEY));
		NodeList objs = item.getElementsByTagName(CONTAINOBJ_KEY);
		List<PathUrl> urls = new Vector<PathUrl>(objs.getLength());
		int length = objs.getLength();
		for (int i = 0; i < length; i++) {
			String str = objs.item(i).getTextContent();
			try {
				// Contained objects that PathUrl cannot parse are left out of the resulting list.
				urls.add(new PathUrl(str));
			} catch (Exception e) {}
		}
		arch.setContainedObjects(urls);
		return arch;
	}
	
	/** Populate the ArchInfo element to package name represented by ArchInfo */
	private String populateSPKName(Element item) {		
		return item.getAttribute(PACKAGENAME_KEY);
	}
	
	/** Populate the ArchiveInfo Object to ArchInfo element */
	private Element populateElement(ArchiveInfo item, String spkName) {
		Element newElement = xmlDoc.createElement(ARCHINFO_KEY);
		newElement.setAttribute(NAME_KEY, item.getName());
		newElement.setAttribute(DESCRIPTION_KEY, item.getDescription());
		newElement.setAttribute(USERID_KEY, item.getUserID());
		// Written as a millisecond count so that populateArch can read it back with
		// Long.parseLong.
		newElement.setAttribute(DATE_KEY, Long.toString(item.getDate().getTime()));
		newElement.setAttribute(PACKAGENAME_KEY, spkName);
		newElement.setAttribute(VERSION_KEY, item.getVersion());
		List<PathUrl> objs = item.getContainedObjects();
		int length = objs.size();
		for (int i = 0; i < length; i++) {
			Element obj =  xmlDoc.createElement(CONTAINOBJ_KEY);
			obj.setTextContent(objs.get(i).toString());
			newElement.appendChild(obj);
		}
		return newElement;
	}
	
	/**
	 * @return the file name of the 'Archive List' file
	 */
	public String getArchiveListPath() {
		// Returns only the bare file name; the file on disk is archiveListRootPath plus this name.
		return FILENAME;
	}
	
	/**
	 * This method will create a new empty file if the 'Archive List' file is not exist already.
	 *
	 * @return true if the file was already exist or was created, false otherwise.
	 */
	public boolean createFile() {
		// Returns true if the file already exists. A new file gets the empty "<ROOT/>" document so
		// that readFromFile can parse it.
		boolean isSuccess = false;
		File xmlFile = new File(this.archiveListRootPath, FILENAME);
		if (xmlFile.exists()) {
			isSuccess = true;
		} else {
			try {
				File dirFile = new File(this.archiveListRootPath);
				if (!dirFile.exists()) {
					// mkdirs also creates any missing parent directories.
					isSuccess = dirFile.mkdirs();
				} else {
					isSuccess = true;
				}				
				if (isSuccess) {
					isSuccess = xmlFile.createNewFile();
				}
				if (isSuccess) {
					StringBuffer sb = new StringBuffer();
					sb.append("<"+ROOT_KEY+"/>");
					FileWriter fw = new FileWriter(xmlFile);
					try {
						fw.write(sb.toString());
						fw.flush();
					} finally {
						fw.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				isSuccess = false;
			}
		}
		return isSuccess;
	}
	
	/**
	 * This method is used to access the 'Archive List' file and read its content into a 'Document' object instance.
	 *
	 * @return true if file was successfully loaded and parsed, false otherwise.
	 * @exception IOException
	 * @exception ParserConfigurationException
	 * @exception SAXException
	 */
	public boolean readFromFile() throws IOException, ParserConfigurationException, SAXException {
		boolean isSuccess = false;

		File xmlFile = new File(this.archiveListRootPath, FILENAME);
		
		// If the file is missing, this returns false and leaves xmlDoc and root as they were
		// before.
		if (xmlFile.exists()) {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			// The archive list never has a DOCTYPE; refuse one to block external entities
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			domfac.setExpandEntityReferences(false);
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = new FileInputStream(xmlFile);
			try {
				xmlDoc = dombuilder.parse(is);
				// The first child node is taken as the root, so the file must not start with a comment
				// or processing instruction; otherwise the cast fails.
				root = (Element) (xmlDoc.getChildNodes().item(0));
			} finally {
				is.close();
			}
			isSuccess = true;
		}

		return isSuccess;
	}
	
	/**
	 * This method will write the 'Archive List' XML file.
	 *
	 * @return true if file was successfully updated, false otherwise.
	 * @exception IOException
	 * @exception TransformerFactoryConfigurationError
	 * @exception TransformerConfigurationException
	 * @exception TransformerException
	 */
	public boolean saveToFile() throws IOException, TransformerException {
		// There is nothing to write until a read has loaded a document.
		if (xmlDoc != null) {
			File xmlFile = new File(this.archiveListRootPath, FILENAME);
			if (!xmlFile.exists()) {
				// Recreates the file if it was deleted after the read; the DOM then overwrites the
				// seeded content.
				boolean isSuccess = createFile();
				if (!isSuccess) {
					return false;
				}
			}
			TransformerFactory transfac = TransformerFactory.newInstance();
			Transformer trans = transfac.newTransformer();
			trans.setOutputProperty(OutputKeys.INDENT,"yes");
			trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			
			// The writer encoding matches the ENCODING output property, so the XML declaration
			// agrees with the bytes.
			Writer fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8"));
			try {
				StreamResult result = new StreamResult(fw);
				xmlDoc.setXmlStandalone(true);
				DOMSource source = new DOMSource(xmlDoc);
				trans.transform(source, result);
				fw.flush();
			} finally {
				fw.close();
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * This method will replace an archive entry with a new one.
	 *
	 * @param oldInfo the archive entry to be replaced
	 * @param newInfo the new archive entry
	 * @param newName the package name of the new archive
	 * @return true if completed successfully, false otherwise
	 * @exception IOException
	 * @exception ParserConfigurationException
	 * @exception SAXException
     * @exception TransformerFactoryConfigurationError
	 * @exception TransformerConfigurationException
	 * @exception TransformerException
	 */
	public boolean edit(ArchiveInfo oldInfo, ArchiveInfo newInfo, String newName) throws IOException, 
			 																	  ParserConfigurationException, 
			 																	  SAXException,
																				  TransformerException {
    	// A single read, then an in-memory remove and append, then one save. If the old entry is
    	// not found, the file is left unchanged.
    	boolean isSuccess = this.readFromFile();    	
    	if (isSuccess) {
    		isSuccess = this.remove(oldInfo, false);
    	}
    	
    	if (isSuccess) {
    		this.updateArchiveList(newInfo, newName, false);
    		isSuccess = this.saveToFile();
    	}
    	
    	return isSuccess;		
	}
	
	/**
	 * This method will perform an delete operation.
	 *
	 * @param newSpk the sourcecode archive which is chosen in 'Sourcecode Archive List' box
	 * @return true if completed successfully, false otherwise
	 * @exception IOException
	 * @exception ParserConfigurationException
	 * @exception SAXException
	 * @exception TransformerFactoryConfigurationError
	 * @exception TransformerConfigurationException
	 * @exception TransformerException
	 */
	public boolean remove(ArchiveInfo newSpk) throws IOException, ParserConfigurationException, SAXException, TransformerException {
		return remove(newSpk, true);		
	}
	
	/**
	 * This method will perform an delete operation.
	 *
	 * @param archive the sourcecode archive which is chosen in 'Sourcecode Archive List' box
	 * @param fileMode Indicates if to use 'Arch List' file or not
	 * @return true if completed successfully, false otherwise
	 * @exception IOException
	 * @exception ParserConfigurationException
	 * @exception SAXException
	 * @exception TransformerFactoryConfigurationError
	 * @exception TransformerConfigurationException
	 * @exception TransformerException
	 */
	public boolean remove(ArchiveInfo archive, boolean fileMode) throws IOException, ParserConfigurationException, 
																		     SAXException, TransformerException {
		// With fileMode false, root must already be loaded by an earlier read.
		boolean isSuccess = true;
		if (fileMode)
			isSuccess = this.readFromFile();
		
		if (isSuccess) {
			String targetKey = getKey(archive);
			NodeList infos = root.getElementsByTagName(ARCHINFO_KEY);
			int length = infos.getLength();
			isSuccess = false;
			// Only the first entry with a matching name and version is removed. If there is none,
			// the method returns false.
			for (int i = 0; i < length; i++) {
				Element ele = (Element) infos.item(i);
				String curKey = getKey(ele);
				if (curKey.equals(targetKey)) {
					root.removeChild(ele);
					isSuccess = true;
					break;
				}
			}
			// The file is written only when an entry was actually removed.
			if (fileMode && isSuccess) {
				saveToFile();
			}
			return isSuccess;
		}
		
		return isSuccess;
	}

	/**
	 * Searches the last loaded DOM and returns null when no entry matches. root must already have
	 * been set by readFromFile.
	 */
	public String getPackageName(ArchiveInfo oldSpk) {
		String name = null;
		String targetKey = getKey(oldSpk);
		NodeList infos = root.getElementsByTagName(ARCHINFO_KEY);
		int length = infos.getLength();
		for (int i = 0; i < length; i++) {
			Element ele = (Element) infos.item(i);
			String curKey = getKey(ele);
			if (curKey.equals(targetKey)) {
				name = populateSPKName(ele);
				break;
			}
		}
		return name;
	}
	
	/**
	 * The key is name and version joined with no separator, so "ab" with "c" equals "a" with "bc".
	 */
	private String getKey(Element ele) {
		return ele.getAttribute(NAME_KEY) + ele.getAttribute(VERSION_KEY);
	}
	
	private String getKey(ArchiveInfo ai) {
		return ai.getName() + ai.getVersion();
	}
}
