package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * The About box: the product picture and title, the version and build of the product's jar
 * (from its manifest), the Java runtime, and an optional description the product's bundle
 * gives (key AboutBox.Description.txt).
 */
public class WsAboutBox extends WAStandardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsAboutBox.class);

    /**
     * @param image the product picture, may be null
     * @param sTitle the product title (also the window title)
     * @param productBundle the product's bundle, may be null
     * @param sJarName the file name of the product's jar, whose manifest gives the version
     */
    public WsAboutBox(ImageIcon image, String sTitle, WAdminResource productBundle, String sJarName)
    {
        super(Workspace.getWorkspace(), sTitle, true);
        WAPanel panel = new WAPanel(new BorderLayout(12, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (image != null)
            panel.add(new JLabel(image), BorderLayout.WEST);
        JPanel text = new JPanel(new GridLayout(0, 1, 0, 4));
        JLabel title = new JLabel(sTitle);
        title.setFont(title.getFont().deriveFont(title.getFont().getSize2D() + 4f));
        text.add(title);
        String[] version = readVersion(sJarName);
        text.add(new JLabel(bundle.messageString("WsAboutBox.Version.fmt", version[0])));
        if (version[1] != null)
            text.add(new JLabel(bundle.messageString("WsAboutBox.Build.fmt", version[1])));
        text.add(new JLabel(bundle.messageString("WsAboutBox.Java.fmt", System.getProperty("java.version"),
                                                  System.getProperty("java.vendor"))));
        String description = productBundle == null ? null : productBundle.getRawString("AboutBox.Description.txt");
        if (description != null)
            text.add(new JLabel(description));
        panel.add(text, BorderLayout.CENTER);
        setMainPanel(panel);
        setCancelButtonVisible(false);
        setApplyButtonVisible(false);
        setHelpButtonVisible(false);
    }

    /**
     * Reads Implementation-Version and Implementation-Build (or Build-Date) of the jar with the
     * name found on the class path; falls back to the version of this package.
     * @return version (never null) and build (may be null)
     */
    static String[] readVersion(String sJarName)
    {
        String[] result = new String[2];
        String path = System.getProperty("java.class.path", "");
        String[] entries = path.split(File.pathSeparator);
        for (int i = 0; sJarName != null && i < entries.length; i++)
        {
            File f = new File(entries[i]);
            if (!f.isFile() || !f.getName().equalsIgnoreCase(sJarName.endsWith(".jar") ? sJarName : sJarName + ".jar"))
                continue;
            JarFile jar = null;
            try
            {
                jar = new JarFile(f);
                Manifest mf = jar.getManifest();
                if (mf != null)
                {
                    Attributes a = mf.getMainAttributes();
                    result[0] = a.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                    result[1] = a.getValue("Implementation-Build");
                    if (result[1] == null)
                        result[1] = a.getValue("Build-Date");
                }
            }
            catch (IOException e)
            {
                // no manifest to read: the fallback below
            }
            finally
            {
                if (jar != null)
                {
                    try
                    {
                        jar.close();
                    }
                    catch (IOException e)
                    {
                        // closing a read-only jar
                    }
                }
            }
            break;
        }
        if (result[0] == null)
        {
            Package p = WsAboutBox.class.getPackage();
            result[0] = p != null && p.getImplementationVersion() != null ? p.getImplementationVersion()
                        : bundle.getString("WsAboutBox.DevelopmentVersion.txt");
        }
        return result;
    }
}
