/*
 * Base for transform plugins. From the runtime class name it derives the class string, a
 * property-view name and a short name. displayProperties passes the view name and the subclass's
 * class loader to WsViewFactory to open the property frame. It supplies defaults for drop targets,
 * menus, drop hooks and runnability, while subclasses provide XML, naming, icons and code
 * generation.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

public abstract class AbstractTransform implements TransformInterface, ClassifierMapUtilityInterface {

    /**
     * getClass() returns the concrete subclass, so "a.b.MyStep" yields m_stepView
     * "a.b.MyStepTransformationStepView" and m_className "MyStep". A name with no dot gives
     * lastIndexOf -1 plus 1, which is 0, so m_className is the whole name.
     */
    protected String m_class = getClass().getName();
    protected  String m_stepView = m_class + "TransformationStepView";
    protected String m_className = m_class.substring(m_class.lastIndexOf(".")+1);
    public abstract void executeUtility(CodegenRequest cgrequest, ClassifierMap classMap)  throws MdException;
	public abstract String getXML();
	public abstract String getRemoveXML();
    public abstract String getCopyXML();
    public abstract String getName();
    public abstract String getDescription();
    public abstract Icon getIcon();
    public abstract String getToolTip();
    public abstract String getCategory();
    /**
     * A new list is built on each call, so callers may modify it; the defaults are link, canvas
     * and template.
     */
    public ArrayList getValidDropTargets() { 
		ArrayList dropZones = new ArrayList(3);
        dropZones.add(TransformInterface.LINK);
        dropZones.add(TransformInterface.CANVAS);
        dropZones.add(TransformInterface.TEMPLATE);
        return(dropZones);
    }
    public void initPlugin() { }
    public void  dispose(){ }
    public String  getTransformClass() { return(m_class); }
    public JInternalFrame  displayProperties(CMetadata step) { 
        // The view is requested by the derived name together with the class loader that loaded the
        // concrete transform class.
        JInternalFrame internalFrame = WsViewFactory.showPropertyView(step, m_stepView, this.getClass().getClassLoader()).getFrame();
		return(internalFrame);
	}
	public String getXMLPopupMenu() { return null; }
	public void processCommand(XMLCommandEvent xmlce) { }
    public boolean onBeforeDrop(MdObjectStore metadata) { return(true); }
    public boolean onAfterDrop(MdObjectStore metadata){  return(true);}
    public boolean isRunnable(CMetadata metadata) {        
        return(true);
    }
}
