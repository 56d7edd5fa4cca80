package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;

import java.util.List;
import java.util.Properties;

import javax.swing.Icon;

/**
 * A version control system that keeps archives (exported metadata packages).
 */
public interface VersionControlPluginInterface extends PluginInterface
{
    /**
     * Commits a package as a new archive.
     * @param archive the archive's description; its version is set on success
     * @param spkPath the path of the package file
     * @return true on success
     */
    boolean commit(ArchiveInfo archive, String spkPath);

    /**
     * Changes the description of an archive.
     * @param oldArchive the archive
     * @param newArchive its new description
     * @return true on success
     */
    boolean edit(ArchiveInfo oldArchive, ArchiveInfo newArchive);

    /**
     * Returns the archives, oldest first.
     * @return the archives
     */
    List<ArchiveInfo> getArchives();

    /**
     * Tells whether the configuration lets the system be used.
     * @return true when usable
     */
    boolean isConfigurationCorrect();

    /**
     * Tells whether the user types the password in a command window.
     * @return true when so
     */
    boolean isTypePasswordInCmdWin();

    /**
     * Removes an archive.
     * @param archive the archive
     * @return true on success
     */
    boolean remove(ArchiveInfo archive);

    /**
     * Writes the package of an archive to a file.
     * @param archive the archive
     * @param spkPath the path to write
     * @return true on success
     */
    boolean retrieve(ArchiveInfo archive, String spkPath);

    /**
     * Returns the archive committed before an archive.
     * @param current the archive
     * @return the earlier one, null when none
     */
    ArchiveInfo getPreviousArchive(ArchiveInfo current);

    /**
     * Returns the configuration.
     * @return the settings
     */
    Properties getConfigurationProperties();

    /**
     * Sets the configuration.
     * @param properties the settings
     */
    void setConfigurationProperties(Properties properties);

    /**
     * Releases what the plug-in holds.
     */
    void dispose();

    /**
     * Returns the system's name.
     * @return the name
     */
    String getName();

    /**
     * Returns the system's description.
     * @return the description
     */
    String getDescription();

    /**
     * Returns the system's icon.
     * @return the icon
     */
    Icon getIcon();
}
