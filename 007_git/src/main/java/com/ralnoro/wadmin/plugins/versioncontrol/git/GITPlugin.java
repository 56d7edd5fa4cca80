/*
 * Git version-control plugin that passes each archive operation and each configuration read or
 * write on to one GITHandler, and supplies the options tab. The handler is created in initPlugin,
 * so that method must run before anything that uses it. isTypePasswordInCmdWin and the name,
 * description and icon methods answer without the handler. Every options tab shares this handler,
 * so settings saved in a tab change what later archive calls use.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git;

import com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.GITHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.plugins.ArchiveInfo;
import com.ralnoro.workspace.plugins.VersionControlPluginInterface;

import java.util.List;
import java.util.Properties;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * The Git plug-in.
 */
public class GITPlugin implements VersionControlPluginInterface,
	ApplicationOptionsPluginInterface {

    /**
     * git handler for communicate with Git server.
     */
    private GITHandler       handler;

	private Logger LOG  = Logger.getLogger( GITPlugin.class );

	
	/* (non-Javadoc)
     * @see com.ralnoro.workspace.plugins.VersionControlPluginInterface#commit(com.ralnoro.workspace.plugins.ArchiveInfo, java.lang.String)
     */
    @Override
	public boolean commit(ArchiveInfo archive, String spkPath) {
        // Like the other archive methods, this returns the handler's result unchanged, with
        // nothing added by the plugin.
        return handler.commit(archive, spkPath);
    }

	
	/* (non-Javadoc)
     * @see com.ralnoro.workspace.plugins.VersionControlPluginInterface#edit(com.ralnoro.workspace.plugins.ArchiveInfo, com.ralnoro.workspace.plugins.ArchiveInfo)
     */
    @Override
	public boolean edit(ArchiveInfo archive, ArchiveInfo newArchive) {
        return handler.edit(archive, newArchive);
    }

	
	/* (non-Javadoc)
     * @see com.ralnoro.workspace.plugins.VersionControlPluginInterface#getArchives()
     */
    @Override
	public List<ArchiveInfo> getArchives() {
        return handler.getArchives();
    }

	
	/* (non-Javadoc)
     * @see com.ralnoro.workspace.plugins.VersionControlPluginInterface#isConfigurationCorrect()
     */
    @Override
	public boolean isConfigurationCorrect() {
        return handler.isConfigurationCorrect();
    }

	
	/* (non-Javadoc)
     * @see com.ralnoro.workspace.plugins.VersionControlPluginInterface#isTypePasswordInCmdWin()
     */
    @Override
	public boolean isTypePasswordInCmdWin() {
        // Fixed to false and independent of the handler or its configuration.
        return false;
    }

	
	/* (non-Javadoc)
     * @see com.ralnoro.workspace.plugins.VersionControlPluginInterface#remove(com.ralnoro.workspace.plugins.ArchiveInfo)
     */
    @Override
	public boolean remove(ArchiveInfo archive) {
        return handler.remove(archive);
    }

	
	/* (non-Javadoc)
     * @see com.ralnoro.workspace.plugins.VersionControlPluginInterface#retrieve(com.ralnoro.workspace.plugins.ArchiveInfo, java.lang.String)
     */
    @Override
	public boolean retrieve(ArchiveInfo archive, String spkPath) {
        return handler.retrieve(archive, spkPath);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface#getApplicationOptionTab()
     */
    @Override
	public WAPropertyTab getApplicationOptionTab() {
        // A new panel is built on every call. Each one shares this plugin's handler, so its saves
        // and tests act on the live configuration.
        return new GITClientConfigPanel(handler);
    }

    @Override
	public void dispose() {
	}
   

    @Override
	public String getDescription() {
        // No description is supplied, and the icon below is also null.
        return null;
    }

	
    @Override
	public Icon getIcon() {
        return null;
    }

	
    @Override
	public String getName() {
		return "GIT";
    }

	
    @Override
	public void initPlugin() {

		LOG.info( "====>  GITPlugin.initPlugin() method  <========= " ); 
		// This is the only place the handler is assigned. Calling initPlugin again replaces it,
		// while panels created earlier keep the old handler.
		handler = new GITHandler();
		LOG.info( "====>  GITPlugin.initPlugin() <========= " ); 		

	}
	
	@Override
	public Properties getConfigurationProperties() {
		// Returns whatever the handler holds, including properties set from an options tab.
		return handler.getProperties();
	}
	
	@Override
	public void setConfigurationProperties(Properties props) {
		handler.setProperties(props);
	}
	

	@Override
	public ArchiveInfo getPreviousArchive(ArchiveInfo current) {
		return handler.getPreviousArchive(current); 
	}
}
