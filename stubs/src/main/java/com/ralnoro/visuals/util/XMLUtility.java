/* Stand-in for the maker's XML menu and tool bar library: helpers to locate and read the XML
 * definitions and their images. */
package com.ralnoro.visuals.util;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * XML helpers shared by the menu bar and tool bar.
 */
public class XMLUtility {

    private XMLUtility() {
    }

    /**
     * Returns the URL of a local file given by its path (or a URL already written as one).
     *
     * @param strFileName the path of the file
     * @return the file's URL
     * @throws MalformedURLException when the name cannot be made a URL
     */
    public static URL urlFromFile(String strFileName) throws MalformedURLException {
        if (strFileName.indexOf(":/") > 1) {
            // already a URL such as file:/ or jar:file:/
            return new URL(strFileName);
        }
        return new File(strFileName).toURI().toURL();
    }

    /**
     * Finds a resource named by a folder and a file name: on the class path first (the folder is
     * a resource folder such as com/ralnoro/wadmin/visuals/res/), then as a local file.
     */
    static URL findResource(String folder, String name) {
        String path = name;
        if (folder != null && folder.length() > 0) {
            path = folder.endsWith("/") ? folder + name : folder + "/" + name;
        }
        String resource = path.startsWith("/") ? path.substring(1) : path;
        URL url = null;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context != null) {
            url = context.getResource(resource);
        }
        if (url == null) {
            url = XMLUtility.class.getClassLoader().getResource(resource);
        }
        if (url == null) {
            File file = new File(path);
            if (file.isFile()) {
                try {
                    url = file.toURI().toURL();
                } catch (MalformedURLException e) {
                    url = null;
                }
            }
        }
        return url;
    }

    /**
     * Reads the definition name(.xml) from folder and returns its root element.
     */
    static Element readDefinition(String folder, String name) throws XMLVisualException {
        String file = name.endsWith(".xml") ? name : name + ".xml";
        URL url = findResource(folder, file);
        if (url == null) {
            throw new XMLVisualException("Definition not found: " + folder + " " + file, null);
        }
        try (InputStream in = url.openStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new XMLVisualException("Definition cannot be read: " + url, e);
        }
    }

    /**
     * Loads the image named name from folder, or answers null when there is none.
     */
    static ImageIcon loadImage(String folder, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        URL url = findResource(folder, name);
        return url == null ? null : new ImageIcon(url);
    }
}
