package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectComparator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * class used for Models for Hadoop transforms that can use additional options
 * with their statement.
 * 
 * 
 */
public abstract class AbstractHadoopStatementTransform extends AbstractHadoopTransformModel
        implements IHadoopStatementTransform {

    /**
     * The private data members
     */
    private static final String PROPERTY_NAME_STATEMENTS_OPTS = "AdditionalHadoopStatementOptions";

    /**
     * Null until set or loaded. Null and empty both mean nothing is emitted between the statement
     * and its semicolon.
     */
    private String m_additionalStatementOpts; 

    // the options prompt model
    private IPromptModel m_advancedOptions;
    
    // indicates if this model requires a hadoop server
    private boolean m_isHadoopServerRequired;


    /**
     * The field starts false, so requiring a server here counts as a change and fires
     * ServerRequiredChanged during construction.
     */
    public AbstractHadoopStatementTransform(String sID, IModel model) {
        super(sID, model);
        //By default, assume that a Hadoop Server is required.
        setIsHadoopServerRequired(true);
    }

    @Override
    public int getMaxDataSourcesCount() {
        return getMaximumDataSourceCount();
    }

    @Override
    public int getMaxDataTargetsCount() {
        return getMaximumDataTargetCount();
    }

    @Override
    public boolean isHadoopServerComplete() {
        // A null server makes the model incomplete only while a server is required. Otherwise any
        // server state passes.
        if (m_isHadoopServerRequired && (getHadoopServer() == null) )
            return false;
        return true;
    }

    @Override
    public void setIsHadoopServerRequired(boolean p_isHadoopServerRequired) {
        // An unchanged value returns early, so no event fires.
        if (m_isHadoopServerRequired == p_isHadoopServerRequired) return;
        m_isHadoopServerRequired = p_isHadoopServerRequired;
        fireModelChangedEvent("HadoopModel:ServerRequiredChanged", new Boolean(m_isHadoopServerRequired));
    }

    // create the advanced options model if needed, and return it.
    public IPromptModel getAdvancedOptionModel() throws IOException, ParserConfigurationException, SAXException,
            FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        // Created once and reused. updateModelValues still runs on every call, so the returned
        // model reflects current values.
        if (m_advancedOptions == null) {
            m_advancedOptions = new HadoopStatementOptionModel(getModel(), this);
        }
        // lets update the model values.
        m_advancedOptions.updateModelValues();

        // return the model.
        return m_advancedOptions;
    }

    /**
     * Generates the code step for this transform, and returns it as an
     * <code>ICodeSegment</code>.
     *
     * @param codeSegment
     *            the code segment within which to add "Hadoop Statement" step.
     * @return the code within which the Hadoop statement step was inserted.
     * @throws CodegenException
     * @throws MdException
     * @throws BadLibraryDefinitionException
     * @throws BadServerDefinitionException
     * @throws RemoteException
     */
    public final ICodeSegment getGeneratedHadoopStatement(ICodeSegment codeSegment) throws CodegenException,
            MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
    	
        // Subclass will need to do a getGeneratedStatement().
        getGeneratedStatement(codeSegment);
        
        // Add options.
        String stmtOpts = getAdditionalStatementOptions();
        // Options go after the subclass statement, indented one level, and before the terminator.
        // Without options, ";\n" follows the statement directly. The method is final and always
        // appends the semicolon, so getGeneratedStatement must not end the statement itself.
        if ((stmtOpts != null) && (stmtOpts.length() > 0)) {
	        codeSegment.indent();
	        codeSegment.addSourceCode(stmtOpts);
	        codeSegment.unIndent();
        }
        // Add end of statement marker.
        codeSegment.addSourceCode(";\n");
         
       	//return the code segment.
    	return codeSegment;
    }
    
    /**
     * Generates the statement code for this transform, and returns it as an
     * <code>ICodeSegment</code>.
     *
     * @param codeSegment
     *            the code segment within which the statement is to be added.
     * @return the code within which the statement was inserted.
     * @throws CodegenException
     * @throws MdException
     * @throws BadLibraryDefinitionException
     * @throws BadServerDefinitionException
     * @throws RemoteException
     */
    public abstract ICodeSegment getGeneratedStatement(ICodeSegment codeSegment) throws CodegenException, MdException,
            RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;

    // set the additional statement options.
    public void setAdditionalStatementOptions(String newOpts) {
        // Setting an equal value returns early, so it records no undo entry and fires no event.
        if (ObjectComparator.isEqual(m_additionalStatementOpts, newOpts)) {
            return;
        }
        // The undo entry must capture the old value, so it is recorded before the field is
        // overwritten.
        if (isUndoSupported()) {
            undoableEditHappened(new SetAdditionalOptionsUndoable(m_additionalStatementOpts, newOpts));
        }

        m_additionalStatementOpts = newOpts;
        // Fired after the assignment so listeners read the new options.
        fireModelChangedEvent("stmt options changed", null);
    }

    // retrieve the additional statement options
    public String getAdditionalStatementOptions() {
        return m_additionalStatementOpts;
    }

    // returns true if the file is associated with a hadoop server.
    public boolean isFileSupportedAsSource(IExternalTable file) {
        // A file with no underlying file is rejected. Only files whose access server is a Hadoop
        // server are accepted.
        return (file.getFile() != null)
                && (file.getFile().getAccessServer() instanceof IHadoopServer);
    }

    // returns true if the file is associated with a hadoop server.
    public boolean isFileSupportedAsTarget(IExternalTable file) {
        return (file.getFile() != null)
                && (file.getFile().getAccessServer() instanceof IHadoopServer);

    }

    // overridden to also load the additional stmt options.
    public void loadFromOMR(OMRAdapter omrAdapter) throws MdException, RemoteException {
        super.loadFromOMR(omrAdapter);
        // A missing property loads as null, which clears any options already held, since it goes
        // through the setter.
        String opts = loadStringOptionFromOMR(omrAdapter, "HADOOP_OPTIONS",
                PROPERTY_NAME_STATEMENTS_OPTS, null);
        setAdditionalStatementOptions(opts);
    }

    // overridden to also save the additional stmt options.
    public void saveToOMR(OMRAdapter omrAdapter) throws MdException, RemoteException {
        // Saves nothing when unchanged, not even the base class's state. The changed flag is
        // cleared only after both writes complete.
        if (!isChanged()) {
            return;
        }
        super.saveToOMR(omrAdapter);

        // save hadoop options
        saveStringOptionToOMR(omrAdapter, "HADOOP_OPTIONS", PROPERTY_NAME_STATEMENTS_OPTS,
                getAdditionalStatementOptions());

        setChanged(false);
    }

    /**
     * Undoable for the setting of new additional statement options.
     */
    private class SetAdditionalOptionsUndoable extends AbstractUndoableEdit {
        private String m_oldValue;

        private String m_newValue;

        /**
         * Constructs this undoable.
         *
         * @param oldValue
         *            The old value.
         * @param newValue
         *            The new value.
         */
        public SetAdditionalOptionsUndoable(String oldValue, String newValue) {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }

        /**
         * Undo.
         */
        public void undo() {
            // Called first because the Swing base class throws CannotUndoException when undo is
            // not allowed, leaving the options untouched.
            super.undo();
            setAdditionalStatementOptions(m_oldValue);
        }

        /**
         * Redo.
         */
        public void redo() {
            // Likewise throws CannotRedoException before any value is reapplied.
            super.redo();
            setAdditionalStatementOptions(m_newValue);
        }
    }
}
