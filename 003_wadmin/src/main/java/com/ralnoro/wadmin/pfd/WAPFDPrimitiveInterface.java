package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.MdException;

import java.util.ArrayList;

import javax.swing.JPopupMenu;

/**
 * This contains the methods that each of our controls (be it node or link)
 * is expected to contain. By programming to the interface, a control on the
 * canvas can tell which actions (add / delete / properties and so on) are
 * available for it, and the action can be called on the control itself.
 */

public interface WAPFDPrimitiveInterface 
   {
      /**
       * if over a step node, can it view source code?
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanViewStepCode() throws MdException, PFDException;

      /**
       * can we view the data of this component
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanViewData() throws MdException, PFDException;


      /**
       * can we view the file of this component
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanViewFile() throws MdException, PFDException;

      /**
       * can we delete 
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanDelete() throws MdException, PFDException;

      /**
       * can display properties
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanShowProperties() throws MdException, PFDException;
      
      /**
       * can make an output ( adding report or chart )
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanMakeOutput() throws MdException, PFDException;

      /**
       * can view the job
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanViewJob() throws MdException, PFDException;

      /**
       * can we show a popup menu for this component
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanShowPopup() throws MdException, PFDException;

      /**
       * can we add an input template
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanAddInputTemplate() throws MdException, PFDException;

      /**
       * can we add an output template
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanAddOutputTemplate() throws MdException, PFDException;

      /**
       * can i use impact analysis
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanShowImpact() throws MdException, PFDException;

      /**
       * can i reverse impact analysis
       * @return boolean toShow
       * @throws PFDException
       * @throws MdException
       */
      public boolean fCanShowReverseImpact() throws MdException, PFDException;
							    
      /**
       * get the jpopupmenu and return it
       * 
       * @return JPopupMenu menu
       */
      public JPopupMenu getMenuItems();


      /**
       * delete yourself
       * @param nodeModels the deleted metadata
       */
      public void delete(ArrayList nodeModels) throws MdException, PFDException;
      

      /**
       * show my properties
       * 
       */
      public void showProperties() throws MdException;
      

      /**
       * view my data
       */
      public void viewData();


      /**
       * view my file
       * 
       */
      public void viewFile();


      /**
       * show impact for this node
       * @param showImpact
       */
      public void showImpactAnalysis(boolean showImpact);


      /**
       * show revimpact for this node
       * @param showImpact
       */
      public void showReverseImpactAnslysis(boolean showImpact);							    
 }
