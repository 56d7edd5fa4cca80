package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.IndexTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The purpose of class is to extend the DefaultTreeCellEditor class to 
 * overwrite the setupalble methods.  
 * <br><br>
 * We subclass the DefaultTreeCellEditor/EditorContainer class to allow us to 
 * override the getPreferredSize method to change the size of the index editing 
 * container.  This method simply tweeks the original size of
 * the index editing box by adding 5 extra pixels to the width allowing users
 * to view the current cursor position while editing the index.  It then sets 
 * a minimum width of 50.
 *
 */
public class IndexTreeCellEditor extends DefaultTreeCellEditor {
	// Text field used by the real editor
	DefaultTreeCellEditor.DefaultTextField textField = null;
	
	/**
	 * Constructor (specialized) that calls the superclass and ensures we 
	 * are using our custom document for the text editing field.
	 */
	public IndexTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
		// The superclass constructor builds realEditor as a DefaultCellEditor around a
		// DefaultTextField, and the casts below rely on that. The superclass constructor also
		// calls createContainer, so the override runs before this class's fields are set.
		super(tree, renderer);
		editingContainer = createContainer(); 
        textField        = (DefaultTreeCellEditor.DefaultTextField)
                            ((DefaultCellEditor)realEditor).getComponent();
        // New documents cap input at 60 characters until setMaxDocumentLength changes it.
        // Listeners on the replaced document do not carry over, so setDocumentListener works only
        // on this one.
        textField.setDocument(new MyPlainDocument(this, 60));
	}
    
	/**
	 * Return our version of the EditorContainer class so we can override the 
	 * getPreferredSize method.
	 */
    protected Container createContainer() {         
        return new IndexEditorContainer(this);                    
    }         
    
    /**
     * Specialized version of the component returned so we can make any final 
     * adjustments on the way out.
     */
    public Component getTreeCellEditorComponent(JTree tree, 
    		Object value,                                              
            boolean isSelected, 
            boolean expanded,                                 
            boolean leaf, 
            int row) {
    	
    	Component             c        = super.getTreeCellEditorComponent(tree,value,isSelected,expanded,leaf,row);	
        DefaultMutableTreeNode treenode = null;
        IndexTreeNode          valnode  = null;          
        
        // canEdit is recomputed for each value, and isCellEditable reads it. A null value leaves
        // it true, the root clears it, and other nodes keep it only if their IndexTreeNode user
        // object is an index.
        canEdit = true;
        
        // If this is the root, or column node then bail
        if(value != null){        
            treenode = ((DefaultMutableTreeNode)value);
            
            if(treenode.isRoot()){
                canEdit = false;
            }else{
	            valnode = (IndexTreeNode)((DefaultMutableTreeNode)value).getUserObject();            
	            if(valnode.isIndex())
	                canEdit = true;
	            else
	                canEdit = false;
            }
        }
        
        // The whole text starts selected, so the first keystroke replaces the old name.
        textField.selectAll();
          
        return(c);
                    
    } 	
    
    /**
	 * Determine whether editing is to begin, if cell editable.  We have to
	 * override this method to prevent anyone from being able to edit the root 
	 * node, and the index title nodes.
	 */
	public boolean isCellEditable(EventObject event) {
		// Same flow as the superclass version, but both the immediate path and the timer path also
		// require canEdit. A click that starts neither one stops a pending edit timer.
		boolean 	editCell = false;
			
		// no selection, no edit
		if(!realEditor.isCellEditable(event))
			return false;
		
		// we can't edit simple column nodes or the root node
		if(canEditImmediately(event) && canEdit){                
			editCell = true;
		}else if(canEdit && shouldStartEditingTimer(event)) {
			startEditingTimer();
		} else if (timer != null && timer.isRunning()) {
			timer.stop();
	    }
		
		// prepareForEditing runs only for immediate edits; the timer path begins editing later.
		if(editCell)
			prepareForEditing();
		
		return(editCell);
	}
	
	// Set up the index tree document listener
	public void setDocumentListener(DocumentListener dl){
		((MyPlainDocument)textField.getDocument()).addDocumentListener(dl);
	}
	
	// Set up the maximum size of the document.
	public void setMaxDocumentLength(int maxChars){
		((MyPlainDocument)textField.getDocument()).setMaxChars(maxChars);
	}
	
	
	static class MyPlainDocument extends PlainDocument {
		
		private final IndexTreeCellEditor owner;
		int                               maxCharacters;	 
		
	    public MyPlainDocument(IndexTreeCellEditor _owner, int maxChars) {
	        super();
	        owner         = _owner;
	        maxCharacters = maxChars;		
	    }
				
		
		public void insertString(int offset, String str, AttributeSet a) 
			throws BadLocationException {
			
			// The limit applies to the whole insert. With a limit of 60 and 58 characters present,
			// a 3-character paste is rejected entirely with a beep, not truncated.
			if ((getLength() + str.length()) <= maxCharacters){
				super.insertString(offset, str, a);
			}else{
				Toolkit.getDefaultToolkit().beep();
			}		
		}
		
		/**
		 * Lowering the limit below the current length keeps the existing text but rejects every
		 * later insert.
		 */
		public void setMaxChars(int maxChars){
			maxCharacters = maxChars;
		}
		
	}
	
	
	static class IndexEditorContainer extends DefaultTreeCellEditor.EditorContainer{
		private final IndexTreeCellEditor owner;
		
        public IndexEditorContainer(IndexTreeCellEditor _owner) {
        	// EditorContainer is an inner class of DefaultTreeCellEditor, so its constructor needs
        	// the owning editor as the enclosing instance.
        	_owner.super();
        	owner  = _owner; // Reference to the owning editor's fields.
        }

        public Dimension getPreferredSize() {
        	if(owner.editingComponent != null) {                      
                Dimension              ps = owner.textField.getPreferredSize();  
                Dimension              rs;
                
                // Width is the text field plus the icon offset plus 5 pixels so the caret stays
                // visible; for example 30 + 20 + 5 = 55.
                ps.width += owner.offset + 5;
                if(owner.renderer != null) {
                    rs = owner.renderer.getPreferredSize();
                }
                else                                                
                    rs = null;
                if(rs != null)
                	ps.height = Math.max(ps.height, rs.height);                            
                // Height is the tallest of the text field, the renderer and the editing icon.
                if(owner.editingIcon != null)
                	ps.height = Math.max(ps.height,owner.editingIcon.getIconHeight()); 
                
                // Minimum width of 50: a 10-pixel field with a 20-pixel offset gives 35, which is
                // raised to 50.
                ps.width  = Math.max(ps.width, 50);
                return ps;                                                     

                         }
                // With no editing component there is nothing to lay out.
                return new Dimension(0, 0); 
        	
        }		
        
	}
	
}
