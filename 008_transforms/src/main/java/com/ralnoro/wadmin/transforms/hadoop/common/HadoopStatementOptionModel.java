/*
 * Prompt model behind the additional statement options of a Hadoop statement transform. Its prompt
 * group is loaded from an XML template resource next to this class. setValuesFromModel lets the
 * base class fill its values, then copies the transform's options string into the
 * ADDITIONAL_STATEMENT_OPTIONS prompt. It also creates the model listener and the value change
 * listener, each bound to the owning transform and to this model.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class HadoopStatementOptionModel extends BaseDataTransformPromptModel implements IPromptModel {
	/**
	 * Prompt name shared with HadoopStatementOptionsModelListener, which writes options change
	 * events into the same prompt.
	 */
	public static final String PROMPT_NAME_STATEMENT_OPTIONS = "ADDITIONAL_STATEMENT_OPTIONS";
	
	public HadoopStatementOptionModel(IModel model, IHadoopStatementTransform owner) throws 
			IOException, ParserConfigurationException, SAXException, FileNotFoundException, 
			ServerConnectionException, ServiceException, MdException {
		super(model, owner);
	}

	@Override	
	protected PromptGroupInterface getPromptGroup() 
		throws IOException, ParserConfigurationException, SAXException, FileNotFoundException {
	
		// A relative resource name, so it resolves under a res folder in this class's package.
		return createPromptGroup(HadoopStatementOptionModel.class.getResource("res/Options_Statements_Template.xml"));
	}
	
	@Override
	protected void setValuesFromModel() throws RemoteException,
			MdException, ServiceException, ServerConnectionException {
		
		super.setValuesFromModel();
		// The owner must be an IHadoopStatementTransform, or this cast fails.
		IHadoopStatementTransform hadoop = (IHadoopStatementTransform) getOwner();
		setOptionValue(PROMPT_NAME_STATEMENT_OPTIONS, hadoop.getAdditionalStatementOptions());
	}
	
	
	protected IModelListener createModelListener() {
		return new HadoopStatementOptionsModelListener(
				(IHadoopStatementTransform) getOwner(), this);
	}

	public IPromptValueChangeListener createChangeListener() {
		return new HadoopStatementOptionsValueChangeListener(
				(IHadoopStatementTransform) getOwner(), this);
	}
}
