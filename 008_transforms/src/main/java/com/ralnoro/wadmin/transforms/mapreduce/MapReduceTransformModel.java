/*
 * Holds the settings of a Hadoop MapReduce step and turns them into a mapreduce statement. The
 * settings are input and output values, mapper, reducer and combiner classes each with an on/off
 * flag, a list of jar files, and advanced options such as formats, comparators, partitioner,
 * working directory and reduce-task count. Every setter records an undoable edit when undo is
 * supported and then fires a model-changed event; the inner undo classes replay changes through
 * those same setters. getGeneratedStatement writes sources, the first target, jars, the enabled
 * classes and then the advanced options into an ICodeSegment. saveToOMR and loadFromOMR persist
 * the fields under one property set, and the advanced-options prompt model copies values both ways
 * while pausing its listening so edits do not echo back.
 */
package com.ralnoro.wadmin.transforms.mapreduce;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopStatementTransform;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionModel;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionsModelListener;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionsValueChangeListener;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementTransform;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Relies on inherited helpers for undo recording, change events, OMR option storage and
 * source/target lookup; the class itself only adds MapReduce fields, statement text and the prompt
 * bridge.
 */
public class MapReduceTransformModel extends AbstractHadoopStatementTransform
		implements IHadoopStatementTransform {
	/**
	 * MapReduce Transformation - generates a Hadoop mapreduce statement from
	 * the transform's sources, target, jars, classes and advanced options.
	 */
	public static final String TRANSFORMATION_CLASS = "MapReduce"; //$NON-NLS-1$
	/**
	 * Returned by getTransformRole; it has the same text as TRANSFORMATION_CLASS, so role and
	 * class cannot be told apart by string.
	 */
	public static final String TRANSFORMATION_ROLE = "MapReduce"; //$NON-NLS-1$
	/**
	 * Returned unchanged by getAbsoluteName, unlike getDefaultName and getDisplayType, which read
	 * localized text from the bundle.
	 */
	private static final String ARM_DISPLAY_NAME = "Hadoop Map Reduce"; //$NON-NLS-1$
	/**
	 * FILE_ROW_ADDED/FILE_ROW_REMOVED - events for a file added to or removed
	 * from the jars list
	 */
	public static final String FILE_ROW_ADDED = "FileRow:FileAdded";
	/**
	 * Public event types passed to fireModelChangedEvent by the setters; a listener compares
	 * ModelEvent.getType() against these strings to learn which field changed.
	 */
	public static final String INPUT_VALUE_CHANGED = "MapReduceModel:InputValueChanged"; //$NON-NLS-1$
	public static final String OUTPUT_VALUE_CHANGED = "MapReduceModel:OutputValueChanged"; //$NON-NLS-1$
	/**
	 * Handed to the jar ModelList in the constructor as its two event names.
	 */
	public static final String JAR_ADDED = "MapReduceModel:JarAdded"; //$NON-NLS-1$
	public static final String JAR_REMOVED = "MapReduceModel:JarRemoved"; //$NON-NLS-1$
	public static final String MAPPER_CLASS_CHANGED = "MapReduceModel:MapperClassValueChanged"; //$NON-NLS-1$
	public static final String REDUCER_CLASS_CHANGED = "MapReduceModel:ReducerClassValueChanged"; //$NON-NLS-1$
	/**
	 * Fired by the flag setters setIsMapper, setIsReducer and setIsCombiner, as opposed to the
	 * *_CLASS_CHANGED types fired when the class text changes.
	 */
	public static final String MAPPER_CB_CHANGED = "MapReduceModel:MapperRbValueChanged"; //$NON-NLS-1$
	public static final String REDUCER_CB_CHANGED = "MapReduceModel:ReducerRbValueChanged"; //$NON-NLS-1$
	public static final String COMBINER_CB_CHANGED = "MapReduceModel:CombinerCbValueChanged"; //$NON-NLS-1$
	public static final String COMBINER_CLASS_CHANGED = "MapReduceModel:CombinerClassValueChanged"; //$NON-NLS-1$
	public static final String HADOOP_ORDER_CHANGED = "MapReduceModel:HadoopOrderChanged"; //$NON-NLS-1$
	/**
	 * Used as the key for the jar list in both saveToOMR and loadFromOMR; the save call passes it
	 * in three argument positions.
	 */
	private static final String PROPERTY_NAME_JARS_VALUE = "Jars"; //$NON-NLS-1$
	/**
	 * PROPERTYSET_NAME - the property set under which the transform's options
	 * are saved to metadata
	 */
	private static final String PROPERTYSET_NAME = "HADOOP_OPTIONS"; //$NON-NLS-1$
	/**
	 * Property names stored inside PROPERTYSET_NAME; saveToOMR and loadFromOMR must use the same
	 * name for a field or its saved value is not read back.
	 */
	private static final String PROPERTY_NAME_INPUT_VALUE = "InputValue"; //$NON-NLS-1$
	private static final String PROPERTY_NAME_OUTPUT_VALUE = "OutputValue"; //$NON-NLS-1$
	private static final String PROPERTY_NAME_MAPPER_VALUE = "MapperValue"; //$NON-NLS-1$
	private static final String PROPERTY_NAME_REDUCER_VALUE = "ReducerValue";
	private static final String PROPERTY_NAME_COMBINER_VALUE = "CombinerValue";
	/**
	 * The upper-case names are also prompt names: cMapReduceOptionModel sets prompt values under
	 * them and its value-change listener matches getPromptName() against them, so renaming one
	 * breaks both persistence and the prompt link.
	 */
	private static final String PROPERTY_NAME_GROUPCOMPARE = "GROUPCOMPARE";
	private static final String PROPERTY_NAME_INPUTFORMAT = "INPUTFORMAT";
	private static final String PROPERTY_NAME_OUTPUTFORMAT = "OUTPUTFORMAT";
	private static final String PROPERTY_NAME_OUTPUTCLASS = "OUTPUTCLASS";
	private static final String PROPERTY_NAME_OUTPUTKEY = "OUTPUTKEY";
	private static final String PROPERTY_NAME_PARTITIONER = "PARTITIONER";
	private static final String PROPERTY_NAME_REDUCETASKS = "REDUCETASKS";
	private static final String PROPERTY_NAME_SORTCOMPARE = "SORTCOMPARE";
	private static final String PROPERTY_NAME_WORKINGDIR = "WORKINGDIR";
	/**
	 * Event types for the advanced options; being private, code outside this class cannot compare
	 * against them by constant and must match the literal text.
	 */
	private static final String GROUPCOMPARE_CHANGED = "GroupCompareChanged"; //$NON-NLS-1$
	private static final String INPUTFORMAT_CHANGED = "InputFormatChanged"; //$NON-NLS-1$
	private static final String OUTPUTFORMAT_CHANGED = "OutputFormatChanged"; //$NON-NLS-1$
	private static final String OUTPUTCLASS_CHANGED = "OutputClassChanged"; //$NON-NLS-1$
	private static final String OUTPUTKEY_CHANGED = "OutputKeyChanged"; //$NON-NLS-1$
	private static final String PARTITIONER_CHANGED = "PartitionerChanged"; //$NON-NLS-1$
	private static final String REDUCETASKS_CHANGED = "ReduceTasksChanged"; //$NON-NLS-1$
	private static final String SORTCOMPARE_CHANGED = "SortCompareChanged"; //$NON-NLS-1$
	private static final String WORKINGDIR_CHANGED = "WorkingDirChanged"; //$NON-NLS-1$
	/**
	 * FILE_ROW_ADDED/FILE_ROW_REMOVED - events for a file added to or removed
	 * from the jars list
	 */
	public static final String FILE_ROW_REMOVED = "FileRow:FileRemoved";

	/**
	 * Class-name strings start as "" from the constructor, so trim() and length() in generation
	 * and loading do not meet null unless a caller passes null to a setter.
	 */
	private String m_reducerClass;
	private String m_mapperClass;
	/**
	 * The flags decide whether the matching class line is emitted. They are not saved; loadFromOMR
	 * turns a flag on when the stored class text is non-empty.
	 */
	private boolean m_isMapper;
	private boolean m_isReducer;
	private boolean m_isCombiner;
	private String m_combinerClass;
	private String m_inputValue;
	private String m_outputValue;
	/**
	 * m_advancedOptions - prompt model for the advanced options, created on
	 * first use
	 */
	private IPromptModel m_advancedOptions;
	/**
	 * Advanced option strings; an empty or blank value is left out of the generated statement
	 * entirely.
	 */
	private String m_groupCompare;
	private String m_inputFormat;
	private String m_outputFormat;
	private String m_outputClass;
	private String m_outputKey;
	private String m_partitioner;
	private String m_sortCompare;
	private String m_workingDir;
	/**
	 * No constructor assignment, so it starts at the int default 0, and
	 * getGeneratedAdvancedOptions emits "reducetasks=0" until a negative value is set.
	 */
	private int m_reduceTasks;

	/**
	 * Fallback values passed to loadOptionFromOMR when a property has no stored value; all of them
	 * are "" as assigned here and in the constructor.
	 */
	private String m_defaultReducerClass = "";
	private String m_defaultMapperClass = "";
	private String m_defaultCombinerClass = "";
	private String m_defaultInputValue = "";
	private String m_defaultOutputValue = "";
	/**
	 * List of IFile jar entries, kept free of duplicate file names by addJarToList.
	 */
	private ModelList m_jarsList;

	private String m_defaultGroupCompare, m_defaultInputFormat,
			m_defaultOutputFormat, m_defaultOutputClass, m_defaultOutputKey,
			m_defaultPartitioner, m_defaultSortCompare, m_defaultWorkingDir;

	/**
	 * Resource bundle for the localized default name and display type.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(MapReduceTransformModel.class);

	/**
	 * Puts every string field and default into a non-null "" state and builds the jar list before
	 * any caller can add to it.
	 */
	public MapReduceTransformModel(String sid, IModel model) {
		super(sid, model);
		m_mapperClass = m_reducerClass = m_combinerClass = "";
		m_defaultInputValue = m_defaultOutputValue = m_defaultCombinerClass = "";
		// The jar list is typed to IFile and reports JAR_ADDED and JAR_REMOVED.
		m_jarsList = new ModelList(this, new String[] {
				JAR_ADDED, JAR_REMOVED }, 2,
				IFile.class);
		m_jarsList.setOwnerNotified(true);
		m_defaultGroupCompare = m_defaultInputFormat = m_defaultOutputFormat = m_defaultOutputClass = m_defaultOutputKey = m_defaultPartitioner = m_defaultSortCompare = m_defaultWorkingDir = "";
		m_groupCompare = m_inputFormat = m_outputFormat = m_outputClass = m_outputKey = m_partitioner = m_sortCompare = m_workingDir = "";
	}

	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	@Override
	public String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}

	/**
	 * Looks the name up in the bundle on each call rather than caching it.
	 */
	protected String getDefaultName() {
		String mrName = null;
		mrName = bundle.getString("MapReduce.Name.txt"); //$NON-NLS-1$
		return mrName;
	}

	@Override
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}

	@Override
	public List getReasonsIncomplete() {
		return super.getReasonsIncomplete();
	}

	@Override
	public boolean isComplete() {
		// isStepComplete always returns true, so this gives the same answer as super.isComplete().
		return (super.isComplete() && isStepComplete());
	}

	/**
	 * isStepComplete - whether the transform's own settings are complete
	 * 
	 * @return always true
	 */
	public boolean isStepComplete() {
		return (true);
	}

	@Override
	public String getDisplayType() {
		return bundle.getString("MapReduce.DisplayType.txt");
	}

	/**
	 * isValidAsTargetTable -- any data object is accepted as a target
	 */
	public boolean isValidAsTargetTable(IDataObject target) {
		return (true);
	}

	/**
	 * setInputValue - sets the 'input value'; records an undoable edit and
	 * fires a model changed event
	 */
	public void setInputValue(String value) {
		// Compares references, so the early return fires only for the identical String object (or
		// null against null); an equal string held in another object still records an edit and
		// fires an event.
		if (m_inputValue == value)
			return;
		// The edit is built before the assignment so it captures the current value as the one to
		// restore on undo.
		if (isUndoSupported())
			undoableEditHappened(new SetInputValueUndoable(m_inputValue, value));
		m_inputValue = value;
		// Fired after the assignment, so listeners that read getInputValue() see the new value.
		fireModelChangedEvent(INPUT_VALUE_CHANGED, null);
	}

	public String getInputValue() {
		return m_inputValue;
	}

	public void setOutputValue(String value) {
		if (m_outputValue == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetOutputValueUndoable(m_outputValue, value));
		m_outputValue = value;
		fireModelChangedEvent(OUTPUT_VALUE_CHANGED, null);
	}

	public String getOutputValue() {
		return m_outputValue;
	}

	public void setGroupCompare(String value) {
		// Same reference check, undo and event order as setInputValue; the other advanced string
		// setters below follow the same pattern with their own event type.
		if (m_groupCompare == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetGroupCompareUndoable(m_groupCompare, value));
		m_groupCompare = value;
		fireModelChangedEvent(GROUPCOMPARE_CHANGED, null);
	}

	public String getGroupCompare() {
		return m_groupCompare;
	}

	public void setInputFormat(String value) {
		if (m_inputFormat == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetInputFormatUndoable(m_inputFormat, value));
		m_inputFormat = value;
		fireModelChangedEvent(INPUTFORMAT_CHANGED, null);
	}

	public String getInputFormat() {
		return m_inputFormat;
	}

	public void setOutputFormat(String value) {
		if (m_outputFormat == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetOutputFormatUndoable(m_outputFormat, value));
		m_outputFormat = value;
		fireModelChangedEvent(OUTPUTFORMAT_CHANGED, null);
	}

	public String getOutputFormat() {
		return m_outputFormat;
	}

	public void setOutputClass(String value) {
		// Unlike most string setters here, this compares with equals, so an equal string in a
		// different object is ignored; when the current value is null any call proceeds, including
		// setting null again.
		if (m_outputClass != null && m_outputClass.equals(value)) {
			return;
		}
		if (isUndoSupported())
			undoableEditHappened(new SetOutputClassUndoable(m_outputClass, value));
		m_outputClass = value;
		fireModelChangedEvent(OUTPUTCLASS_CHANGED, null);
	}

	public String getOutputClass() {
		return m_outputClass;
	}

	public void setOutputKey(String value) {
		if (m_outputKey == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetOutputKeyUndoable(m_outputKey, value));
		m_outputKey = value;
		fireModelChangedEvent(OUTPUTKEY_CHANGED, null);
	}

	public String getOutputKey() {
		return m_outputKey;
	}

	public void setPartitioner(String value) {
		if (m_partitioner == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetPartitionerUndoable(m_partitioner, value));
		m_partitioner = value;
		fireModelChangedEvent(PARTITIONER_CHANGED, null);
	}

	public String getPartitioner() {
		return m_partitioner;
	}

	public void setSortCompare(String value) {
		if (m_sortCompare == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetSortCompareUndoable(m_sortCompare, value));
		m_sortCompare = value;
		fireModelChangedEvent(SORTCOMPARE_CHANGED, null);
	}

	public String getSortCompare() {
		return m_sortCompare;
	}

	public void setWorkingDir(String value) {
		if (m_workingDir == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetWorkingDirUndoable(m_workingDir, value));
		m_workingDir = value;
		fireModelChangedEvent(WORKINGDIR_CHANGED, null);
	}

	public String getWorkingDir() {
		return m_workingDir;
	}

	public void setReduceTasks(int value) {
		// Primitive comparison, so setting the same number twice records no edit and fires no
		// event.
		if (m_reduceTasks == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetReduceTasksUndoable(m_reduceTasks, value));
		m_reduceTasks = value;
		fireModelChangedEvent(REDUCETASKS_CHANGED, null);
	}

	public int getReduceTasks() {
		return m_reduceTasks;
	}

	/**
	 * addJarToList - adds a jar file to the list unless a file with the same
	 * name is already listed
	 * 
	 * @param obj
	 *            the IFile to add
	 * @return false if a file with the same name was already listed
	 */
	public boolean addJarToList(Object obj) {
		// The argument must be an IFile; any other type throws ClassCastException before the list
		// is touched.
		IFile newobj = (IFile) obj;

		for (int i = 0; i < m_jarsList.size(); i++) {
			IFile fl = (IFile) m_jarsList.get(i);
			// Duplicates are decided by file name alone: with "a.jar" already listed, adding a
			// different IFile named "a.jar" returns false and leaves the list unchanged.
			if (fl.getFileName().equals(newobj.getFileName())) {
				return false;
			}
		}
		m_jarsList.add(obj);
		return true;
	}

	public void removeJarFromList(Object obj) {
		// This overload expects the file name as a String, not the IFile itself.
		String filename = (String) obj;

		for (int i = 0; i < m_jarsList.size(); i++) {
			IFile fl = (IFile) m_jarsList.get(i);
			// Removes only the first entry whose name matches, with a null name matching an entry
			// whose name is null.
			if (filename == null ? fl.getFileName() == null : filename.equals(fl.getFileName())) {
				m_jarsList.remove(fl);
				// The removed file is passed to addToDeletedObjects, which the IFile overload
				// below does not do.
				addToDeletedObjects(fl);
				return;
			}
		}
	}

	public List getJarsList() {
		// The constructor always creates the list, so this normally returns that same instance,
		// which callers can then modify directly.
		if (m_jarsList == null) {
			m_jarsList = new ModelList(this, new String[] {
					FILE_ROW_ADDED, FILE_ROW_REMOVED },
					3, IFile.class);
		}
		return m_jarsList;
	}

	/**
	 * getClassPaths - returns the jar files as an array
	 * 
	 * @return IFile[]
	 */
	public IFile[] getClassPaths() {
		// Returns a new array sized to the current list, in list order.
		return (IFile[]) m_jarsList.toArray(new IFile[m_jarsList.size()]);
	}

	/**
	 * setIsCombiner - sets whether a combiner class is used
	 * 
	 * @param value
	 */
	public void setIsCombiner(boolean value) {
		// Flag setters skip work when the value is unchanged, then record the edit and fire
		// COMBINER_CB_CHANGED, MAPPER_CB_CHANGED or REDUCER_CB_CHANGED.
		if (m_isCombiner == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetIsCombinerUndoable(m_isCombiner, value));
		m_isCombiner = value;
		fireModelChangedEvent(COMBINER_CB_CHANGED, null);
	}

	public boolean isCombiner() {
		return m_isCombiner;
	}

	/**
	 * setIsMapper - sets whether a mapper class is used
	 * 
	 * @param value
	 */
	public void setIsMapper(boolean value) {
		if (m_isMapper == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetIsMapperUndoable(m_isMapper, value));
		m_isMapper = value;
		fireModelChangedEvent(MAPPER_CB_CHANGED, null);
	}

	public boolean isMapper() {
		return m_isMapper;
	}

	public void setMapperClass(String value) {
		// Uses equals like setOutputClass; setReducerClass and setCombinerClass below follow the
		// same rule.
		if (m_mapperClass != null && m_mapperClass.equals(value)) {
			return;
		}
		if (isUndoSupported())
			undoableEditHappened(new SetMapperClassUndoable(m_mapperClass, value));
		m_mapperClass = value;
		fireModelChangedEvent(MAPPER_CLASS_CHANGED, null);
	}

	public String getMapperClass() {
		return m_mapperClass;
	}

	/**
	 * setIsReducer - sets whether a reducer class is used
	 * 
	 * @param value
	 */
	public void setIsReducer(boolean value) {
		if (m_isReducer == value)
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetIsReducerUndoable(m_isReducer, value));
		m_isReducer = value;
		fireModelChangedEvent(REDUCER_CB_CHANGED, null);
	}

	public boolean isReducer() {
		return m_isReducer;
	}

	public void setReducerClass(String value) {
		if (m_reducerClass != null && m_reducerClass.equals(value)) {
			return;
		}
		if (isUndoSupported())
			undoableEditHappened(new SetReducerClassUndoable(m_reducerClass,
					value));
		m_reducerClass = value;
		fireModelChangedEvent(REDUCER_CLASS_CHANGED, null);
	}

	public String getReducerClass() {
		return m_reducerClass;
	}

	public void setCombinerClass(String value) {
		if (m_combinerClass != null && m_combinerClass.equals(value)) {
			return;
		}
		if (isUndoSupported())
			undoableEditHappened(new SetCombinerClassUndoable(m_combinerClass,
					value));
		m_combinerClass = value;
		fireModelChangedEvent(COMBINER_CLASS_CHANGED, null);
	}

	public String getCombinerClass() {
		return m_combinerClass;
	}

	/**
	 * Removes by list membership rather than by name, and does not pass the file to
	 * addToDeletedObjects, unlike the String overload.
	 */
	public void removeJarFromList(IFile file) {
		if (!m_jarsList.contains(file))
			return;
		m_jarsList.remove(file);
	}

	/**
	 * SetInputValueUndoable - support for undo/redo of a change to the
	 * 'input value'
	 */
	private class SetInputValueUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetInputValueUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			// super.undo() runs first so AbstractUndoableEdit can reject an undo that is not
			// allowed, throwing before the field is changed.
			super.undo();
			setInputValue(m_oldValue);
		}

		public void redo() {
			// super.redo() likewise checks that a redo is allowed before the new value is applied
			// again.
			super.redo();
			setInputValue(m_newValue);
		}
	}

	private class SetOutputValueUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetOutputValueUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setOutputValue(m_oldValue);
		}

		public void redo() {
			super.redo();
			setOutputValue(m_newValue);
		}
	}

	/**
	 * Same pattern for the mapper class; the reducer, combiner and advanced-option undo classes
	 * below differ only in which setter they call.
	 */
	private class SetMapperClassUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetMapperClassUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setMapperClass(m_oldValue);
		}

		public void redo() {
			super.redo();
			setMapperClass(m_newValue);
		}
	}

	private class SetReducerClassUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetReducerClassUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setReducerClass(m_oldValue);
		}

		public void redo() {
			super.redo();
			setReducerClass(m_newValue);
		}
	}

	private class SetCombinerClassUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetCombinerClassUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setCombinerClass(m_oldValue);
		}

		public void redo() {
			super.redo();
			setCombinerClass(m_newValue);
		}
	}

	/**
	 * Undo for the combiner flag; the mapper and reducer flag classes follow it and use boolean
	 * fields.
	 */
	private class SetIsCombinerUndoable extends AbstractUndoableEdit {
		private boolean m_oldValue;
		private boolean m_newValue;

		public SetIsCombinerUndoable(boolean oldValue, boolean newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setIsCombiner(m_oldValue);
		}

		public void redo() {
			super.redo();
			setIsCombiner(m_newValue);
		}
	}

	private class SetIsMapperUndoable extends AbstractUndoableEdit {
		private boolean m_oldValue;
		private boolean m_newValue;

		public SetIsMapperUndoable(boolean oldValue, boolean newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setIsMapper(m_oldValue);
		}

		public void redo() {
			super.redo();
			setIsMapper(m_newValue);
		}
	}

	/**
	 * Same as the other flag undo classes; only the field names differ.
	 */
	private class SetIsReducerUndoable extends AbstractUndoableEdit {
		private boolean m_oldCbValue;
		private boolean m_newCbValue;

		public SetIsReducerUndoable(boolean oldCbValue, boolean newCbValue) {
			m_oldCbValue = oldCbValue;
			m_newCbValue = newCbValue;
		}

		public void undo() {
			super.undo();
			setIsReducer(m_oldCbValue);
		}

		public void redo() {
			super.redo();
			setIsReducer(m_newCbValue);
		}
	}

	private class SetGroupCompareUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetGroupCompareUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setGroupCompare(m_oldValue);
		}

		public void redo() {
			super.redo();
			setGroupCompare(m_newValue);
		}
	}

	private class SetInputFormatUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetInputFormatUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setInputFormat(m_oldValue);
		}

		public void redo() {
			super.redo();
			setInputFormat(m_newValue);
		}
	}

	private class SetOutputFormatUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetOutputFormatUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setOutputFormat(m_oldValue);
		}

		public void redo() {
			super.redo();
			setOutputFormat(m_newValue);
		}
	}

	private class SetOutputKeyUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetOutputKeyUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setOutputKey(m_oldValue);
		}

		public void redo() {
			super.redo();
			setOutputKey(m_newValue);
		}
	}

	private class SetOutputClassUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetOutputClassUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setOutputClass(m_oldValue);
		}

		public void redo() {
			super.redo();
			setOutputClass(m_newValue);
		}
	}

	private class SetPartitionerUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetPartitionerUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setPartitioner(m_oldValue);
		}

		public void redo() {
			super.redo();
			setPartitioner(m_newValue);
		}
	}

	private class SetSortCompareUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetSortCompareUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setSortCompare(m_oldValue);
		}

		public void redo() {
			super.redo();
			setSortCompare(m_newValue);
		}
	}

	private class SetWorkingDirUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetWorkingDirUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setWorkingDir(m_oldValue);
		}

		public void redo() {
			super.redo();
			setWorkingDir(m_newValue);
		}
	}

	/**
	 * Holds int values because setReduceTasks takes a primitive.
	 */
	private class SetReduceTasksUndoable extends AbstractUndoableEdit {
		private int m_oldValue;
		private int m_newValue;

		public SetReduceTasksUndoable(int oldValue, int newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setReduceTasks(m_oldValue);
		}

		public void redo() {
			super.redo();
			setReduceTasks(m_newValue);
		}
	}

	/**
	 * getGeneratedStatement -- writes the mapreduce statement for this
	 * transform (inputs, output, jars, classes and advanced options) into the
	 * given code segment
	 * 
	 * @param codeSegment
	 *            the segment to add the code to
	 * @return the same code segment
	 * @throws ServerException
	 */
	public ICodeSegment getGeneratedStatement(ICodeSegment codeSegment)
			throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {

		// Every source must be an IExternalTable, because the loop casts each one and reads its
		// file name.
		IDataObject[] sourceTables = getDataSources();

		StringBuffer sourceString = new StringBuffer();
		for (int i = 0; i < sourceTables.length; i++) {
			IExternalTable tbl = (IExternalTable) sourceTables[i];

			// Each source becomes a quoted name on its own line; sources named a.txt and b.txt
			// give "a.txt" followed by a newline and then "b.txt" followed by a newline after
			// "input=".
			sourceString.append("\"");
			sourceString.append(tbl.getFile().getFileName());
			sourceString.append("\"\n");
		}

		String targetTableName = "";
		ITable[] targetTables = getTargetTables();
		// Only the first target table is used; with no target, the statement still contains
		// output="" with an empty name.
		if (targetTables.length > 0) {
			IExternalTable extTable = (IExternalTable) targetTables[0];
			targetTableName = extTable.getFile().getFileName();
		}

		// The keyword line is written before indent() so the option lines that follow are indented
		// beneath it.
		codeSegment.addSourceCode("mapreduce\n");
		codeSegment.indent();

		codeSegment.addSourceCode("input=").addSourceCode(
				sourceString.toString());
		codeSegment.addSourceCode("output=\"").addSourceCode(targetTableName)
				.addSourceCode("\"\n");
		// Jar names are quoted and wrapped by getJarsDisplayValue; the trailing space it leaves is
		// removed by trim() below.
		String classesValue = getJarsDisplayValue();

		if (classesValue.length() > 0) {
			codeSegment.addSourceCode("jar=").addSourceCode(classesValue.trim())
					.addSourceCode("\n");
		}

		// A class line needs both its flag on and non-blank class text; a flag set with an empty
		// class writes nothing.
		if (isMapper()) {
			String sMap = getMapperClass().trim();
			if (sMap.length() > 0) {
				codeSegment.addSourceCode("map=\"").addSourceCode(sMap)
						.addSourceCode("\"\n");
			}
		}

		if (isReducer()) {
			// getReducerClass() must not be null here when the flag is on, or trim() throws.
			String sRed = getReducerClass().trim();
			if (sRed.length() > 0) {
				codeSegment.addSourceCode("reduce=\"").addSourceCode(sRed)
						.addSourceCode("\"\n");
			}
		}
		if (isCombiner()) {
			String sCom = getCombinerClass().trim();
			if (sCom.length() > 0) {
				codeSegment.addSourceCode("combine=\"").addSourceCode(sCom)
						.addSourceCode("\"\n");
			}
		}

		// Advanced options always come after the class lines, within the same indentation.
		this.getGeneratedAdvancedOptions(codeSegment);

		// unIndent balances the indent() above so following code in the segment returns to the
		// outer level.
		codeSegment.unIndent();
		return (codeSegment);

	}

	/**
	 * Joins the jar names as quoted, space-separated entries and starts a new line when the next
	 * name would push the running length past 80. Example with three 30-character names: each
	 * gives classLen 32; the first fits at lineLen 0 and sets it to 30; the second tests 62, fits
	 * and sets it to 60; the third tests 92, so a newline is added and lineLen restarts at 30.
	 */
	private String getJarsDisplayValue() {
		if (m_jarsList == null) {
			return "";
		}
		StringBuffer newString = new StringBuffer();
		int lineLen = 0;
		int classLen = 0;
		for (int i = 0; i < m_jarsList.size(); i++) {
			String fl = ((IFile) m_jarsList.get(i)).getFileName();
			// 2 here for the quotations marks we are adding to the string
			classLen = fl.trim().length() + 2;
			// The break is written before the entry, so a single name longer than 80 still sits
			// alone on its line.
			if (lineLen + classLen > 80) {
				newString.append("\n");
				lineLen = 0;
			}
			newString.append("\"").append(fl).append("\" ");
			// The running length adds only the trimmed name, not the quotes or space counted in
			// classLen.
			lineLen = fl.trim().length() + lineLen;
		}
		return newString.toString();
	}

	/**
	 * Each string option is emitted only when non-blank after trimming, but the untrimmed value is
	 * written inside the quotes; a null getter result throws at trim().
	 */
	private ICodeSegment getGeneratedAdvancedOptions(ICodeSegment codeSegment) {
		String val;
		val = getGroupCompare();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("groupcompare=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		val = getInputFormat();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("inputformat=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		val = getOutputFormat();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("outputformat=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		// The output-class option is written with the keyword "outputvalue", not "outputclass".
		val = getOutputClass();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("outputvalue=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		val = getOutputKey();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("outputkey=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		val = getPartitioner();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("partitioner=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		val = getSortCompare();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("sortcompare=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		val = getWorkingDir();
		if (val.trim().length() > 0) {
			codeSegment.addSourceCode("workingdir=\"");
			codeSegment.addSourceCode(val);
			codeSegment.addSourceCode("\"\n");
		}

		// Zero and positive counts are emitted and only negatives are left out; the default 0
		// therefore produces "reducetasks=0".
		int ival = getReduceTasks();
		if (ival > -1) {
			codeSegment.addSourceCode("reducetasks=");
			codeSegment.addSourceCode(String.valueOf(ival));
			codeSegment.addSourceCode("\n");
		}

		return codeSegment;
	}

	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		// Nothing is written unless the model is flagged as changed, so callers that edit fields
		// without a setter need to mark the change themselves.
		if (!isChanged())
			return;
		// The superclass saves its own state before this class adds its properties to
		// PROPERTYSET_NAME.
		super.saveToOMR(omr);

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_INPUT_VALUE,
				getInputValue());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_OUTPUT_VALUE,
				getOutputValue());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_MAPPER_VALUE,
				getMapperClass());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_REDUCER_VALUE, getReducerClass());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_COMBINER_VALUE, getCombinerClass());

		// The jar list is saved only when non-empty; with an empty list no jar property is
		// written.
		if (m_jarsList.size() > 0) {
			IFile[] fls = (IFile[]) m_jarsList.toArray(new IFile[m_jarsList
					.size()]);
			saveObjectListPropertyToOMR(omr, PROPERTYSET_NAME,
					PROPERTY_NAME_JARS_VALUE, PROPERTY_NAME_JARS_VALUE,
					PROPERTY_NAME_JARS_VALUE, fls, 12,
					16, true);

		}

		saveStringOptionToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_GROUPCOMPARE, getGroupCompare());
		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_INPUTFORMAT,
				getInputFormat());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_OUTPUTFORMAT, getOutputFormat());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_OUTPUTCLASS,
				getOutputClass());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_OUTPUTKEY,
				getOutputKey());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_PARTITIONER,
				getPartitioner());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_SORTCOMPARE,
				getSortCompare());

		saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_WORKINGDIR,
				getWorkingDir());

		saveIntOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_REDUCETASKS,
				getReduceTasks());

		// Cleared only after every property has been written; an exception from any save leaves
		// the model marked changed.
		setChanged(false);
	}

	public void updateIDs(Map mapIDs) {
		super.updateIDs(mapIDs);

		// After the inherited IDs are remapped, each jar IFile remaps its own IDs with the same
		// map.
		if (m_jarsList.size() > 0) {
			for (int i = 0; i < m_jarsList.size(); i++) {
				IFile file = (IFile) m_jarsList.get(i);
				file.updateIDs(mapIDs);
			}
		}
	}

	/**
	 * Restores the fields through the public setters, so each load step fires change events and
	 * may record undoable edits; setChanged(false) at the end clears the changed flag those
	 * setters leave behind.
	 */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		String value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_INPUT_VALUE, m_defaultInputValue);
		this.setInputValue(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_OUTPUT_VALUE, m_defaultOutputValue);
		this.setOutputValue(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_MAPPER_VALUE, m_defaultMapperClass);
		this.setMapperClass(value);
		// The mapper flag is switched on when stored class text exists but is never switched off
		// here, so a flag already on stays on after loading an empty class.
		if (value.length() > 0) {
			setIsMapper(true);
		}

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_REDUCER_VALUE, m_defaultReducerClass);
		this.setReducerClass(value);
		if (value.length() > 0) {
			setIsReducer(true);
		}

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_COMBINER_VALUE, m_defaultCombinerClass);
		// For the combiner the flag is set before the class text, the reverse of the mapper and
		// reducer order above.
		if (value.length() > 0) {
			setIsCombiner(true);
		}
		this.setCombinerClass(value);

		// Entries that are not IFile instances are dropped by the instanceof test below.
		IPersistableObject[] aObjects = loadObjectListPropertyFromOMR(omr,
				PROPERTYSET_NAME, PROPERTY_NAME_JARS_VALUE, 0);
		// Walks the stored list from first to last, and addJarToList skips a name already present.
		// When the stored list repeats a file name, the entry nearest the start is the one kept.
		for (int i = 0; i < aObjects.length; i++) {
			if (aObjects[i] instanceof IFile) {
				IFile fl = (IFile) aObjects[i];
				addJarToList(fl);
			}
		}

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_GROUPCOMPARE, m_defaultGroupCompare);
		this.setGroupCompare(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_INPUTFORMAT, m_defaultInputFormat);
		this.setInputFormat(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_OUTPUTFORMAT, m_defaultOutputFormat);
		this.setOutputFormat(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_OUTPUTCLASS, m_defaultOutputClass);
		this.setOutputClass(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_OUTPUTKEY, m_defaultOutputKey);
		this.setOutputKey(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_PARTITIONER, m_defaultPartitioner);
		this.setPartitioner(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_SORTCOMPARE, m_defaultSortCompare);
		this.setSortCompare(value);

		value = loadOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_WORKINGDIR, m_defaultWorkingDir);
		this.setWorkingDir(value);

		// Falls back to 0 when no count is stored, matching the field's initial value.
		int intVal = loadIntOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_REDUCETASKS, 0);
		this.setReduceTasks(intVal);

		// Loading counts as unchanged, so an immediate saveToOMR writes nothing.
		this.setChanged(false);
	}

	/**
	 * Returning false lets the transform count as complete without any column mappings.
	 */
	protected boolean doesNoMappingsMeanIncomplete() {
		return (false);
	}

	/**
	 * The number of data sources is not limited beyond the int range.
	 */
	protected int getMaximumDataSourceCount() {
		return Integer.MAX_VALUE;
	}

	/**
	 * getAdvancedMapReduceOptionModel -- returns the prompt model for the
	 * advanced options, creating it on first use and refreshing its values
	 * from the transform
	 * 
	 * @throws ServerConnectionException
	 * @throws MdException
	 * @throws ServiceException
	 */
	public IPromptModel getAdvancedMapReduceOptionModel() throws RemoteException, MdException,
			ServiceException, ServerConnectionException,
			ParserConfigurationException, FileNotFoundException, SAXException,
			IOException {
		// Built once and reused on later calls.
		if (m_advancedOptions == null)
			m_advancedOptions = new cMapReduceOptionModel(getModel(), this);
		// Refreshed on every call so the prompts show the transform's current values, even when
		// the fields were changed through setters since the last call.
		m_advancedOptions.updateModelValues();
		return m_advancedOptions;
	}

	/**
	 * cMapReduceOptionModel - prompt model for the advanced options; keeps the
	 * prompt values and the transform's options in step
	 */
	protected class cMapReduceOptionModel extends HadoopStatementOptionModel implements IPromptModel {
		/**
		 * The transform is passed to the superclass, which later supplies it back through
		 * getOwner().
		 */
		public cMapReduceOptionModel(IModel model,
				MapReduceTransformModel transform) throws IOException,
				ParserConfigurationException, SAXException,
				FileNotFoundException, ServerConnectionException,
				ServiceException, MdException {
			super(model, transform);
		}

		@Override
		protected PromptGroupInterface getPromptGroup() throws IOException,
				ParserConfigurationException, SAXException,
				FileNotFoundException {
			PromptGroupInterface grp = super.getPromptGroup();
			// The template is read from res/Options_MapReduce_Template.xml relative to this
			// class's package.
			PromptGroupInterface templateGroup = createPromptGroup(cMapReduceOptionModel.class
					.getResource("res/Options_MapReduce_Template.xml"));

			// The MapReduce template group comes first and the inherited group second in the
			// combined result.
			return combinePromptGroups(templateGroup, grp);
		}

		@Override
		protected void setValuesFromModel() throws RemoteException,
				MdException, ServiceException, ServerConnectionException {
			// The inherited values are set first, then the MapReduce advanced options are copied
			// over them.
			super.setValuesFromModel();

			// getOwner() must be a MapReduceTransformModel or this cast throws.
			MapReduceTransformModel transform = (MapReduceTransformModel) getOwner();

			setOptionValue(PROPERTY_NAME_GROUPCOMPARE,
					transform.getGroupCompare());
			setOptionValue(PROPERTY_NAME_INPUTFORMAT, transform.getInputFormat());
			setOptionValue(PROPERTY_NAME_OUTPUTFORMAT, transform.getOutputFormat());
			setOptionValue(PROPERTY_NAME_OUTPUTCLASS, transform.getOutputClass());
			setOptionValue(PROPERTY_NAME_OUTPUTKEY, transform.getOutputKey());
			setOptionValue(PROPERTY_NAME_PARTITIONER, transform.getPartitioner());
			// Reduce tasks is the only value passed as an int; the rest are strings under the
			// shared property names.
			setOptionValue(PROPERTY_NAME_REDUCETASKS, transform.getReduceTasks());
			setOptionValue(PROPERTY_NAME_SORTCOMPARE, transform.getSortCompare());
			setOptionValue(PROPERTY_NAME_WORKINGDIR, transform.getWorkingDir());

		}

		/**
		 * createModelListener -- listener that updates the prompt values when
		 * the transform changes
		 */
		@Override
		protected IModelListener createModelListener() {
			// Returns a fresh listener on each call.
			return new cMapReduceModelChangeListener();
		}

		public IPromptValueChangeListener createChangeListener() {
			// Binds the value-change listener to the owning transform and to this prompt model.
			return new MapReduceTransformValueChangedListener(
					(IHadoopStatementTransform) getOwner(), this);
		}

		private class cMapReduceModelChangeListener extends
				HadoopStatementOptionsModelListener {
			public cMapReduceModelChangeListener() {
				super((IHadoopStatementTransform) cMapReduceOptionModel.this.getOwner(),
						cMapReduceOptionModel.this);
			}

			@Override
			public void modelChanged(ModelEvent ev) {
				// Ignores events from any other model object.
				if (ev.getModelObject() != getModelObject())
					return;
				super.modelChanged(ev);
				// Listening is paused before prompt values are written so
				// MapReduceTransformValueChangedListener skips them and does not write back to the
				// transform.
				getPromptModel().setListeningForChanges(false);
				String type = ev.getType();
				try {
					// The group-compare prompt is cleared only for an event whose type equals the
					// property name "GROUPCOMPARE".
					if (PROPERTY_NAME_GROUPCOMPARE.equals(type)) {
						cMapReduceOptionModel.this.setOptionValue(PROPERTY_NAME_GROUPCOMPARE, "");
					}
				} catch (RemoteException exc) {
					// Each failure is logged and the method returns; the finally block still turns
					// listening back on.
					ModelLogger.getDefaultLogger().error("RemoteException",
							exc);
					return;
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc);
					return;
				} catch (ServerConnectionException exc) {
					ModelLogger.getDefaultLogger().error(
							"ServerConnectionException", exc);
					return;
				} catch (ServiceException exc) {
					ModelLogger
							.getDefaultLogger()
							.error("ServiceException",
									exc);
					return;
				} finally {
					// Runs on every path, including the early returns in the catch blocks, so the
					// prompt model is never left with listening off.
					getPromptModel().setListeningForChanges(true);
				}
			}
		}

		private class MapReduceTransformValueChangedListener extends
				HadoopStatementOptionsValueChangeListener {
			public MapReduceTransformValueChangedListener(
					IHadoopStatementTransform transformModel,
					IPromptModel promptModel) {
				super(transformModel, promptModel);
			}

			public void promptValueChanged(
					PromptValueChangeEventInterface event) {
				// Returns at once while listening is paused, which breaks the loop between
				// transform events and prompt updates.
				if (!isListeningForChanges())
					return;
				// The setters below each record their own edit; the compound groups them so one
				// undo reverts the whole prompt change.
				getOwner().getModel().startCompoundUndoable();
				try {
					super.promptValueChanged(event);
					PromptDefinitionInterface def = event
							.getPromptDefinition();
					String optionName = def.getPromptName();
					// The value is read back from the prompt model under the prompt's name, not
					// taken from the event.
					Object value = m_model.getOptionValue(def
							.getPromptName());
					// The checks are separate ifs, but prompt names are distinct, so at most one
					// branch matches per event.
					if (PROPERTY_NAME_GROUPCOMPARE.equals(optionName)) {
						if (value != null) {
							// The value is cast to String; a prompt that returns another type
							// throws ClassCastException.
							setGroupCompare((String) value);
						} else {
							setGroupCompare("");
						}
					}
					if (PROPERTY_NAME_INPUTFORMAT.equals(optionName)) {
						if (value != null) {
							setInputFormat((String) value);
						} else {
							setInputFormat("");
						}
					}
					if (PROPERTY_NAME_OUTPUTFORMAT.equals(optionName)) {
						if (value != null) {
							setOutputFormat((String) value);
						} else {
							setOutputFormat("");
						}
					}
					if (PROPERTY_NAME_OUTPUTCLASS.equals(optionName)) {
						if (value != null) {
							setOutputClass((String) value);
						} else {
							setOutputClass("");
						}
					}
					if (PROPERTY_NAME_OUTPUTKEY.equals(optionName)) {
						if (value != null) {
							setOutputKey((String) value);
						} else {
							setOutputKey("");
						}
					}

					if (PROPERTY_NAME_PARTITIONER.equals(optionName)) {
						if (value != null) {
							setPartitioner((String) value);
						} else {
							setPartitioner("");
						}
					}

					if (PROPERTY_NAME_SORTCOMPARE.equals(optionName)) {
						if (value != null) {
							setSortCompare((String) value);
						} else {
							setSortCompare("");
						}
					}

					if (PROPERTY_NAME_WORKINGDIR.equals(optionName)) {
						if (value != null) {
							setWorkingDir((String) value);
						} else {
							setWorkingDir("");
						}
					}

					if (PROPERTY_NAME_REDUCETASKS.equals(optionName)) {
						// A cleared reduce-task prompt maps to 0, which generation still emits as
						// "reducetasks=0".
						if (value == null) {
							setReduceTasks(0);
						} else {
							// The value must be an Integer; it is unboxed when passed to
							// setReduceTasks.
							Integer intVal = (Integer) value;
							setReduceTasks(intVal);
						}
					}

				} finally {
					// Closes the compound edit even when a setter or cast throws, so undo grouping
					// stays balanced.
					getOwner().getModel().endCompoundUndoable();
				}
			}
		}
	}
}
