package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class implements a generic popup menu for the Index Tree.  It uses the parent to obtain the
 * necessary information and selections.  
 */
public class IndexTreeMenu implements MouseListener, ActionListener{

	// Labeling handle
	static WAdminResource bundle    	= new WAdminResource(IndexTreeMenu.class);
	
	// Local handles	
	JMenuItem jmi                       = null;
	IndexTree parent                    = null;
	JPopupMenu pMenu                    = null;
	
	JLabel menuLabel                    = null;
	WATableIndexPanel	tab             = null;
	Point				currentPoint    = null;

	// Menu handles
	final static int PMU_NEW  = 0;
	final static int PMU_DEL  = 1;
	final static int PMU_MUP  = 4;
	final static int PMU_MUD  = 5;
	final static int PMU_CUT  = 7;
	final static int PMU_CPY  = 8;
	final static int PMU_PST  = 9;
				
	/**
	  * Constructor creates the popup menu.
	  */
	public IndexTreeMenu(IndexTree ctree) {

		parent = ctree;
		
		int dm = 1;

		// Items are added in a fixed order: 0 New, 1 Delete, 2 Rename, 3 separator, 4 Move Up, 5
		// Move Down, 6 separator, 7 Cut, 8 Copy, 9 Paste. postPopup enables items by these
		// indices, so adding or moving an item shifts every index there.
		pMenu = new JPopupMenu(bundle.getString("IndexTree.treeactions.txt"));

		// New Menu
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuNew.txt"));
		jmi.setActionCommand("newIdx");
		jmi.addActionListener(this);
		pMenu.add(jmi);

		// Delete Menu
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuDel.txt"));
		jmi.setActionCommand("delete");
		jmi.addActionListener(this);
		pMenu.add(jmi);
		
		// Rename Menu
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuRename.txt"));
		jmi.setActionCommand("rename");
		jmi.addActionListener(this);
		pMenu.add(jmi);		
		
		pMenu.addSeparator();
		
		// Move up and move down
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuMoveUp.txt"));
		jmi.setActionCommand("moveUp");
		jmi.addActionListener(this);
		pMenu.add(jmi);
		
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuMoveDn.txt"));
		jmi.setActionCommand("moveDown");
		jmi.addActionListener(this);
		pMenu.add(jmi);
		
		pMenu.addSeparator();				

		// Cut Menu
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuCut.txt"));
		jmi.setActionCommand("cut");
		jmi.addActionListener(this);
		pMenu.add(jmi);
		
		// Copy Menu
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuCopy.txt"));
		jmi.setActionCommand("copy");
		jmi.addActionListener(this);
		pMenu.add(jmi);
		
		// Paste Menu
		jmi = new JMenuItem(bundle.getString("IndexTree.pmuPaste.txt"));		
		jmi.setActionCommand("paste");
		jmi.addActionListener(this);
		pMenu.add(jmi);	
				
	}	
	
	
	/**
	 * postPopup is executed whenever we're posting our customized 
	 * popup menu.  
	 */
	public void postPopup(int x, int y){
		
		// Some box handles
		currentPoint         = new Point(x,y);                     // Clicked point within frame
		int                  tindex       = parent.getRowForLocation(x,y);
		boolean              isSelected   = false;
		TreePath             pth          = parent.getPathForLocation(x,y);
		TreePath             selectedPths[] = parent.getSelectionPaths();
		
		// Right-clicking a node that is already selected keeps the whole selection. Nodes are
		// compared by identity.
		if(selectedPths != null && pth != null){
			for(int i = 0; i < selectedPths.length; i++){
				if(pth.getLastPathComponent() == selectedPths[i].getLastPathComponent())
					isSelected = true;				
			}
		}
		
		// Set the tree path of the current mouse location if it's not selectedPths already	
		if(isSelected == false){
			// Otherwise the selection becomes the clicked row alone. Clicking empty space passes a
			// null path, which clears the selection.
			parent.setSelectionPath(pth);
			selectedPths = parent.getSelectionPaths();
		}

		if(selectedPths == null || pth == null){
			// Nothing is under the cursor, so items 1 to 9 are disabled, skipping the separators
			// at 3 and 6.
			for(int i = 1; i < 10; i++){
				if(i!=3 && i!=6)
					((JMenuItem)pMenu.getComponent(i)).setEnabled(false);
			}
		}else{			
			
			// With several nodes selected, Rename and Paste are never offered.
			if(isSelected && selectedPths.length > 1){
				
				((JMenuItem)pMenu.getComponent(2)).setEnabled(false);
				((JMenuItem)pMenu.getComponent(9)).setEnabled(false);
				
				boolean iSel = false;
				
				// The first index or root node found decides the menu, and setting i past the end
				// stops the loop.
				for(int i = 0; i < selectedPths.length; i++){
					DefaultMutableTreeNode tn = (DefaultMutableTreeNode)selectedPths[i].getLastPathComponent();
					if(tn.getUserObject() instanceof IndexTreeNode){
						if(((IndexTreeNode)tn.getUserObject()).isIndex()){												
							iSel = true;						
							((JMenuItem)pMenu.getComponent(0)).setEnabled(true);
							((JMenuItem)pMenu.getComponent(1)).setEnabled(true);	
							((JMenuItem)pMenu.getComponent(2)).setEnabled(false);
							((JMenuItem)pMenu.getComponent(4)).setEnabled(false);
							((JMenuItem)pMenu.getComponent(5)).setEnabled(false);
							((JMenuItem)pMenu.getComponent(7)).setEnabled(false);
							((JMenuItem)pMenu.getComponent(8)).setEnabled(false);
							((JMenuItem)pMenu.getComponent(9)).setEnabled(false);
							i = selectedPths.length;
						}
					}else if(tn.isRoot()){
						iSel = true;						
						i = selectedPths.length;
						((JMenuItem)pMenu.getComponent(0)).setEnabled(true);
						// The separators at 3 and 6 are not menu items and are skipped.
						for(int j = 1; j < 10; j++){
							Component comp = pMenu.getComponent(j);
							if(comp instanceof JMenuItem){
								((JMenuItem)comp).setEnabled(false);
							}
						}
					}
				}

				// Only columns are selected: Cut and Copy are allowed, and the moves are allowed
				// unless blocked below.
				if(iSel == false){
					
					((JMenuItem)pMenu.getComponent(0)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(1)).setEnabled(true);	
					((JMenuItem)pMenu.getComponent(2)).setEnabled(false);
					((JMenuItem)pMenu.getComponent(7)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(8)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(9)).setEnabled(false);                    
	                  
					((JMenuItem)pMenu.getComponent(4)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(5)).setEnabled(true);							
					
					// The parent of the first selected node stands for the parent of all selected
					// nodes.
					DefaultMutableTreeNode parentPath = (DefaultMutableTreeNode)
						((DefaultMutableTreeNode)selectedPths[0].getLastPathComponent()).getParent();
					
					// Determine if we need to grey out the move up and move down menus
					if(parentPath.getChildCount() == selectedPths.length){
						((JMenuItem)pMenu.getComponent(4)).setEnabled(false);
						((JMenuItem)pMenu.getComponent(5)).setEnabled(false);
					}else{
						DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode)parentPath.getFirstChild();
						
						// First child selected: no move up
						for(int m = 0; m < selectedPths.length; m++){
							if(firstChild == selectedPths[m].getLastPathComponent()){
								((JMenuItem)pMenu.getComponent(4)).setEnabled(false);
								m = selectedPths.length;
							}
						}
						// Last child
						DefaultMutableTreeNode lastChild = (DefaultMutableTreeNode)parentPath.getLastChild();
						
						// Last child selected: no move down
						for(int m = 0; m < selectedPths.length; m++){
							if(lastChild == selectedPths[m].getLastPathComponent()){
								((JMenuItem)pMenu.getComponent(5)).setEnabled(false);
								m = selectedPths.length;
							}
						}						
					}										
				}
											
			}else{
				// A single selection. The root is tested first, so its user object is never cast
				// to IndexTreeNode.
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)pth.getLastPathComponent(); 
				
				// Root clicked
				if(tmpNode.isRoot()) {
					
					((JMenuItem)pMenu.getComponent(0)).setEnabled(true);
					
					for(int i = 1; i < 10; i++){
						Component comp = pMenu.getComponent(i);
						if(comp instanceof JMenuItem){
							((JMenuItem)comp).setEnabled(false);
						}
					}
					
					// Column clicked
				}else if(((IndexTreeNode)tmpNode.getUserObject()).isIndex() == false){

					((JMenuItem)pMenu.getComponent(2)).setEnabled(false);

					((JMenuItem)pMenu.getComponent(0)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(1)).setEnabled(true);

					((JMenuItem)pMenu.getComponent(8)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(7)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(9)).setEnabled(checkClipboard());                    
                  
					((JMenuItem)pMenu.getComponent(4)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(5)).setEnabled(true);							
					
					// The first child cannot move up and the last cannot move down; an only child
					// can do neither.
					DefaultMutableTreeNode tempPath = (DefaultMutableTreeNode)tmpNode.getParent();
					
					// Determine if we need to grey out the move up and move down menus
					if(tempPath.getFirstChild() == tmpNode)
						((JMenuItem)pMenu.getComponent(4)).setEnabled(false);
					
					if(tempPath.getLastChild() == tmpNode)
						((JMenuItem)pMenu.getComponent(5)).setEnabled(false);						
					
					// Index clicked
				}else{
					((JMenuItem)pMenu.getComponent(2)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(0)).setEnabled(true);
					((JMenuItem)pMenu.getComponent(1)).setEnabled(true);	                  
					((JMenuItem)pMenu.getComponent(4)).setEnabled(false);
					((JMenuItem)pMenu.getComponent(5)).setEnabled(false);
					((JMenuItem)pMenu.getComponent(8)).setEnabled(false);
					((JMenuItem)pMenu.getComponent(7)).setEnabled(false);
					((JMenuItem)pMenu.getComponent(9)).setEnabled(checkClipboard());
				}
			}
			
		}
		
		// Show the menu
		pMenu.show(parent,x+3,y);
		
	}
	
	/**
	 * Checks whether the clipboard holds data in the DNDObject flavor.
	 */
	boolean checkClipboard(){
		
		// Paste is offered only if the clipboard holds DNDObject data. Null contents count as no
		// data.
		Transferable selection = Workspace.getWorkspace().getToolkit().getSystemClipboard().getContents(this);
		
		if(selection != null && selection.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
			return(true);
		
		return(false);	
	}

	public void setTab(WATableIndexPanel p){
		tab = p;
	}	

	public JPopupMenu getPopupMenu(){
		return(pMenu);
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed and released) on a component.  
	 * Implemented as part of the MouseListener Interface.
	 * @param e MouseEvent 
	*/
	public void mouseClicked(MouseEvent e) {}

	/**
	 *  Invoked when the mouse enters a component.
	 * Implemented as part of the MouseListener Interface
	 * @param e MouseEvent 
	 */
	public void mouseEntered(MouseEvent e) {}

	/**
	 *  Invoked when the mouse exits a component.
	 * Implemented as part of the MouseListener Interface
	 * @param e MouseEvent 
	 */
	public void mouseExited(MouseEvent e) {}

	/**
	 *  Invoked when the mouse button has been pressed on a component.
	 * Implemented as part of the MouseListener Interface
	 * @param e MouseEvent 
	 */
	public void mousePressed(MouseEvent e)  {}
	
	/**
	 * Invoked when the mouse button has been released on a component.
	 * Implemented as part of the MouseListener Interface
	 * @param e MouseEvent 
	 */
	public void mouseReleased(MouseEvent e){		
		
		// Only release events post the menu. The x passed here is the click point, and
		// postPopup shifts it by 3 for show. A click at x=100 looks up the row at 100 and shows
		// the menu at 103.
		if(e.isPopupTrigger())
			postPopup(e.getX(),e.getY());

	}

	/** Action events for the propogated popup menu.
	 * Implemented as part of the ActionListener Interface
	 * @param ae ActionEvent 
	*/
	public void actionPerformed(ActionEvent ae){
		
		// Without a panel from setTab, actions are ignored; otherwise the action only hides the
		// menu.
		if(tab == null)
			return;		

		pMenu.setVisible(false);
		
	}	
	
	
}
