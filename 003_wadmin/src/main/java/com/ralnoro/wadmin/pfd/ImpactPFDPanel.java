/*
 * Shows an impact diagram for one metadata object (a physical table, external table, cube, column
 * or transform prototype) by walking the metadata graph either downstream (m_bForward true) or
 * upstream, adding a node and link for each table, column, transformation step and job it reaches.
 * initialize picks one cModelPopulator by the object's type. Its populateStore prefetches the
 * needed associations, and its moveDataToView builds the nodes; the panel's moveDataToView runs
 * that once through cImpactLauncher under a progress request. Most node creation first looks up an
 * existing node by FQID, so a table, column or feature map reached twice is linked again rather
 * than walked again. A mouse listener, popup menus and three actions route double-clicks and menu
 * picks to handlePropertiesAction and handleImpactViewJobAction.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Cube;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.Feature;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.ImpactAnalysisUtilities;
import com.ralnoro.wadmin.visuals.JobTreeNode;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginPropertiesView;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.plugins.TreeNodeInterface;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JOptionPane;

/**
 * Most links follow one rule: in forward mode from the node reached earlier to the new node, in
 * backward mode from the new node to the earlier one, so arrows point in data-flow direction in
 * both modes.
 */
public class ImpactPFDPanel extends PFDPanel {
	/**
	 * Routes canvas mouse events. A press takes keyboard focus and opens a popup on platforms that
	 * report the popup trigger on press. A release either handles a double-click, opens a popup on
	 * platforms that report the trigger on release, or recomputes action enablement after a plain
	 * click.
	 */
	protected static class cImpactMouseListener extends MouseAdapter {
		protected cImpactMouseListener(ImpactPFDPanel impactpfdpanel) {
			super();
			m_owner = impactpfdpanel;
		}

		public void mousePressed(MouseEvent paramMouseEvent) {
			m_owner.requestFocusInWindow();
			if (paramMouseEvent.isPopupTrigger()) {
				m_owner.handlePopupEvent(paramMouseEvent);
			}
		}

		public void mouseReleased(MouseEvent paramMouseEvent) {
			// A double-click acts only when exactly one primitive is selected: table and prototype
			// nodes open properties and transform nodes open their job, while anything else is
			// ignored. The wait cursor spans the whole synchronous handler call.
			if (paramMouseEvent.getClickCount() == 2) {
				if (m_owner.getSelectionList().getNumPrimitives() == 1) {
					if ((m_owner.getSelectedPrimitives()[0] instanceof WAPFDTableNode) || (m_owner.getSelectedPrimitives()[0] instanceof WAPFDPrototypeNode)) {
						m_owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						m_owner.handlePropertiesAction();
						m_owner.setCursor(Cursor.getDefaultCursor());
					} else if (m_owner.getSelectedPrimitives()[0] instanceof WAPFDTransformNode) {
						m_owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						m_owner.handleImpactViewJobAction();
						m_owner.setCursor(Cursor.getDefaultCursor());
					}
				}
			} else if (paramMouseEvent.isPopupTrigger()) {
				m_owner.handlePopupEvent(paramMouseEvent);
			} else {
				// A single click may have changed the selection, so Properties and View Job
				// enablement is recomputed from it.
				m_owner.updateActions(true);
			}
		}

		private final ImpactPFDPanel	m_owner;
	}

	/**
	 * inner class to handle 'Impact' menu
	 */
	static protected class cImpactMenuAction extends WsAbstractAction {
		/**
		 * Its actionPerformed does nothing; the action carries the resource key, the menu support
		 * id impactmenu and the hidable flag, and updateWorkspaceUIComponents toggles it together
		 * with the other view actions.
		 */
		private final ImpactPFDPanel	m_owner;

		public cImpactMenuAction(ImpactPFDPanel impactpfdpanel) {
			super(bundle, "ImpactPFDPanel.Menu");
			m_owner = impactpfdpanel;
			setMenuSupportId("impactmenu");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent actionevent) {
			// do nothing
		}
	}

	/**
	 * inner class to handle the properties action
	 */
	static protected class cImpactPropertiesAction extends WsAbstractAction {
		private final ImpactPFDPanel	m_owner;

		public cImpactPropertiesAction(ImpactPFDPanel impactpfdpanel) {
			super(bundle, "ImpactPFDPanel.Properties", true);
			m_owner = impactpfdpanel;
			setMenuSupportId("properties");
		}

		public void actionPerformed(ActionEvent actionevent) {
			// Same handler as a double-click on a table or prototype node; updateActions enables
			// this action only when such a node is the single selection.
			m_owner.handlePropertiesAction();
		}
	}

	/**
	 * inner class to handle the view job action
	 */
	static protected class cImpactViewJobAction extends WsAbstractAction {
		private final ImpactPFDPanel	m_owner;

		public cImpactViewJobAction(ImpactPFDPanel impactpfdpanel) {
			super(bundle, "ImpactPFDPanel.ViewJob");
			m_owner = impactpfdpanel;
			setMenuSupportId("viewjob");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent actionevent) {
			// Expects the single selection to be a transform node, the same case that a
			// double-click routes here.
			m_owner.handleImpactViewJobAction();
		}
	}

	/**
	 * Runnable handed to OpRequestUI.execute by the panel's moveDataToView; it builds the whole
	 * diagram through the populator chosen in initialize.
	 */
	protected class cImpactLauncher implements Runnable {
		/**
		 * Constructor
		 */
		public cImpactLauncher() {
			// do nothing
		}

		/**
		 * run main launcher Thread
		 */
		public void run() {
			// Change updates are switched off while nodes and links are added in bulk. They are
			// switched back on afterwards even when reading fails, because the MdException is
			// caught and shown rather than rethrown.
			ImpactPFDPanel.this.getModel().disableChangeUpdate();
			try {
				ImpactPFDPanel.this.m_mdlPopulator.moveDataToView();
			} catch (MdException mde) {
				MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
			}
			ImpactPFDPanel.this.getModel().enableChangeUpdate();
			// Colors, renderables and zoom are recomputed once after the model is complete rather
			// than per added node.
			updateAllPreferredColors();
			buildRenderables();
			updateZoom();
		}
	}

	/**
	 * Builds column-level lineage. Starting at the column in m_oMetadata, it alternates between
	 * column nodes and feature-map step nodes: addColumnNode calls addStepNode for each feature
	 * map, and addStepNode calls addColumnNode for each column on the far side of that map.
	 */
	public class cColumnPopulator extends cModelPopulator {
		public cColumnPopulator() {
			super();
		}

		public void moveDataToView() throws MdException {
			// The root column has no entry node, so nothing links into it; in forward mode it then
			// anchors the lookup nodes added below.
			addColumnNode((Column) m_oMetadata, null);

			if (m_bForward) {
				WAPFDNodeModel waNode = getNodeModel(m_oMetadata.getFQID());
				// If the root column got no node because its table is neither physical nor
				// external, there is nothing to hang lookup nodes on.
				if ((waNode == null)) {
					return;
				}
				// Each element is itself a list with a fixed layout, read below: index 0 the Job,
				// index 1 the TransformationStep and index 2 the column.
				List invalidValuesFrom = ImpactAnalysisUtilities.getWhereColumnUsedAsLookup((Column) m_oMetadata);

				for (int i = 0; i < invalidValuesFrom.size(); i++) {
					List lo = (List) invalidValuesFrom.get(i);
					Job job = (Job) lo.get(0);
					Column likeColumn = (Column) lo.get(2);
					TransformationStep transformationStep = (TransformationStep) lo.get(1);

					WAPFDTransformNodeModel nodeModel = new WAPFDTransformNodeModel(ImpactPFDPanel.this,
							transformationStep);

					String jobName = job.getName();
					String transformStepName = transformationStep.getName();
					String likeColumnName = likeColumn.getName();

					// One node per lookup use, labeled from job, step and column names through the
					// bundle format and linked from the root column node.
					nodeModel.addNode(transformationStep, bundle.messageString(
							"ImpactPFDPanel.InvalidValuesNodeName.fmt.txt", jobName, transformStepName, likeColumnName));

					new WAPFDLink(waNode.getViewNode(), nodeModel.getViewNode(), ImpactPFDPanel.this);
				}
			}
		}

		/**
		 * Fetches the associations the column walk reads, in one call before moveDataToView runs.
		 */
		public void populateStore() throws MdException {
			populateStore((Column) m_oMetadata);
		}

		public void populateStore(CMetadata obj) throws MdException {
			// Builds the template for MetadataUtil.getMetadataAllDepths. Forward mode asks for
			// source feature maps with their feature targets; backward mode asks for target
			// feature maps with their feature sources. Both modes also pull each map's classifier
			// map, its steps, their activities and jobs, which getStepFor and getJobFor read
			// during the walk.
			List associations = new ArrayList();
			StringBuffer templateBuf = new StringBuffer(100);

			templateBuf.append("<Templates>");
			if (m_bForward) {
				associations.add("SourceFeatureMaps");
				associations.add("Table");
				templateBuf.append("<FeatureMap><FeatureTargets/><AssociatedClassifierMap/></FeatureMap>");
				templateBuf.append("<Select><Steps/></Select>");
				templateBuf.append("<ClassifierMap><Steps/></ClassifierMap>");
				templateBuf.append("<TransformationStep><Activities/></TransformationStep>");
				templateBuf.append("<TransformationActivity><Jobs/></TransformationActivity>");
			} else {
				associations.add("TargetFeatureMaps");
				associations.add("Table");
				templateBuf.append("<FeatureMap><FeatureSources/><AssociatedClassifierMap/></FeatureMap>");
				templateBuf.append("<Select><Steps/></Select>");
				templateBuf.append("<ClassifierMap><Steps/></ClassifierMap>");
				templateBuf.append("<TransformationStep><Activities/></TransformationStep>");
				templateBuf.append("<TransformationActivity><Jobs/></TransformationActivity>");
			}
			templateBuf.append("</Templates>");

			// metadata retrieval flags
			MetadataUtil.getMetadataAllDepths(m_oMetadata, null, associations, templateBuf.toString(), 268);
		}

		/**
		 * Add this node to the display
		 */
		private boolean addStepNode(FeatureMap featureMap, WAPFDNodeModel entryNode, Column column, boolean sourceMapped)
				throws MdException {
			// Adds the step node for one feature map and continues the walk past it. The step is
			// the first step of the map's associated classifier map, and the job is the first job
			// of that step's first activity; if either is missing, the map gets no node and the
			// walk stops there.
			TransformationStep transformationStep = getStepFor(featureMap);
			if (transformationStep == null) {
				return false;
			}
			Job job = ImpactPFDPanel.getJobFor(transformationStep);
			if (job == null) {
				return false;
			}

			// A feature map already on the canvas is only linked from the new entry and given its
			// lookup nodes. Its far-side columns are not walked again, which keeps converging or
			// cyclic lineage from being expanded twice.
			WAPFDNodeModel nodeModel = getNodeModel(featureMap.getFQID());
			if (nodeModel != null) {
				if (entryNode != null) {
					if (m_bForward) {
						new WAPFDLink(entryNode.getViewNode(), nodeModel.getViewNode(), ImpactPFDPanel.this);
					} else {
						new WAPFDLink(nodeModel.getViewNode(), entryNode.getViewNode(), ImpactPFDPanel.this);
					}
				}

				addInvalidValuesNodes(featureMap, nodeModel);

				return false;
			}

			// A role containing the substring Loader selects the loader node model; any other role
			// selects the plain transform node model.
			if (transformationStep.getTransformRole().indexOf("Loader") == -1) { // TransformNodeModel
				nodeModel = new WAPFDTransformNodeModel(ImpactPFDPanel.this, featureMap);
			} else {
				nodeModel = new WAPFDTransformLoaderNodeModel(ImpactPFDPanel.this, featureMap);
			}

			String jobName = job.getName();
			String transformStepName = transformationStep.getName();
			String columnName = column.getName();
			// The label joins job, step, column and mapping type, so each map of one step gets its
			// own label.
			String mappingType = TransformationTargetColumnsTableModel.getViewMappingTypeString(featureMap);

			((WAPFDTransformNodeModel) nodeModel).addNode(featureMap, bundle.messageString(
					"ImpactPFDPanel.TransformationStep.NameWithMapping.fmt.txt", jobName, transformStepName,
					columnName, mappingType));

			// The root column of a table that gets no node has no entry node to link from.
			if (entryNode != null) {
				if (m_bForward) {
					new WAPFDLink(entryNode.getViewNode(), nodeModel.getViewNode(), ImpactPFDPanel.this);
				} else {
					new WAPFDLink(nodeModel.getViewNode(), entryNode.getViewNode(), ImpactPFDPanel.this);
				}
			}

			addInvalidValuesNodes(featureMap, nodeModel);

			// Far-side columns are feature targets in forward mode and feature sources in backward
			// mode. The metadata type of the first element decides, for the whole list, whether
			// entries are handled as columns or as cube features.
			List columns = getColumns(featureMap);
			for (int i = 0; i < columns.size(); i++) {
				if (((CMetadata) columns.get(0)).getCMetadataType().equals("Column")) {
					addColumnNode((Column) columns.get(i), nodeModel);
				} else {
					addCubeFeatureNode((Feature) columns.get(i), nodeModel);
				}
			}

			return false;
		}

		/**
		 * handles cases where either front or back is a data table model
		 * 
		 * @param entryModel - the columns parent is added PFD with this node -- may be null if the column is backnode
		 */
		private boolean addColumnNode(Column column, WAPFDNodeModel entryModel) throws MdException {
			// Only columns of physical or external tables get a node. For any other column the
			// walk continues with entryModel unchanged, so the following step nodes link straight
			// to the previous node. populateStore is rerun for each column that gets a node.
			if (isPhysicalTableColumn(column) || isExternalTableColumn(column)) {
				populateStore(column);

				//
				// Handle Column nodes
				//
				DataTable dataTable = column.getTable();
				WAPFDNodeModel nodeModel = getNodeModel(column.getFQID());
				if (nodeModel == null) {
					nodeModel = new WAPFDTableNodeModel(ImpactPFDPanel.this, column);
					((WAPFDTableNodeModel) nodeModel).addNode(column);

					WAPFDNode newNode = (WAPFDNode) nodeModel.getViewNode();
					StringBuffer buf = new StringBuffer(100);
					// Label is table name, then the bundle's separator text, then column name; for
					// example, table ORDERS and column ID give ORDERS, the separator, then ID.
					buf.append(dataTable.getName()).append(bundle.getString("Impactseparationchar.txt")).append(
							column.getName());
					newNode.getLabel().setText(buf.toString());

					if (entryModel != null) {
						if (m_bForward) {
							new WAPFDLink(entryModel.getViewNode(), newNode, ImpactPFDPanel.this);
						} else {
							new WAPFDLink(newNode, entryModel.getViewNode(), ImpactPFDPanel.this);
						}
					}
					entryModel = nodeModel; // we have changed for next steps... they belong to ColumnNode and not TableNode
				} else {
					// An existing column node reached from a new entry gets one more link and the
					// walk stops there, returning true. With a null entry, as for the root, the
					// walk carries on into the column's feature maps.
					if (entryModel != null) {
						if (m_bForward) {
							new WAPFDLink(entryModel.getViewNode(), nodeModel.getViewNode(), ImpactPFDPanel.this);
						} else {
							new WAPFDLink(nodeModel.getViewNode(), entryModel.getViewNode(), ImpactPFDPanel.this);
						}
						return true;
					}
				}
			}

			//
			// Finished with Column node tasks, now recurse to next row of processing
			//
			boolean mapped = false;
			List nextFeatureMaps;

			// Each feature map in the viewing direction gets its own step node and onward walk.
			nextFeatureMaps = getFeatureMaps(column);

			for (int i = 0; i < nextFeatureMaps.size(); i++) {
				mapped = addStepNode((FeatureMap) nextFeatureMaps.get(i), entryModel, column,
						false);
			}

			return mapped;
		}

		private void addInvalidValuesLookupColumnNode(Column column, WAPFDNodeModel entryNode) throws MdException {
			// Lookup columns of a validation get a node only when their table is physical. An
			// existing node is reused but relabeled with the invalid-values format. The link runs
			// from the entry node to the lookup column in both viewing directions.
			if (isPhysicalTableColumn(column)) {
				DataTable dataTable = column.getTable();
				WAPFDNodeModel nodeModel = getNodeModel(column.getFQID());
				if (nodeModel == null) {
					nodeModel = new WAPFDTableNodeModel(ImpactPFDPanel.this, column);
					((WAPFDTableNodeModel) nodeModel).addNode(column);
				}
				WAPFDNode newNode = (WAPFDNode) nodeModel.getViewNode();
				String formattedLabel = bundle.messageString(
						"ImpactPFDPanel.InvalidValuesLookupColumnNodeName.fmt.txt", dataTable.getName(),
						column.getName());
				newNode.getLabel().setText(formattedLabel);

				if (entryNode != null) {
					new WAPFDLink(entryNode.getViewNode(), newNode, ImpactPFDPanel.this);
				}
			}
		}

		/**
		 * Adds one table node per cube that holds the feature, labeled with the cube name, feature
		 * name and the feature's metadata type. No FQID lookup precedes the creation, and no
		 * feature maps are followed past a cube, so the walk ends here.
		 */
		@SuppressWarnings("unused")
		private boolean addCubeFeatureNode(Feature feature, WAPFDNodeModel entryModel) throws MdException {
			ClassifierMap classifierMap = null;

			List	cubes	= ImpactAnalysisUtilities.getCubesForFeature(feature);
			for (int i = 0; i < cubes.size(); i++) {
				String	cubeName = null;
				String	temp = feature.getCMetadataType();

				Cube cube	= (Cube) cubes.get(i);
				cubeName	= cube.getName();
				
				WAPFDNodeModel nodeModel = new WAPFDTableNodeModel(ImpactPFDPanel.this, cube);
				((WAPFDTableNodeModel) nodeModel).addNode(cube);

				WAPFDNode newNode = (WAPFDNode) nodeModel.getViewNode();
				String formattedLabel = bundle.messageString(
						"ImpactPFDPanel.CubeFeatureNodeName.fmt.txt", cubeName, feature.getName(), temp);
				newNode.getLabel().setText(formattedLabel);

				if (entryModel != null) {
					if (m_bForward) {
						new WAPFDLink(entryModel.getViewNode(), newNode, ImpactPFDPanel.this);
					} else {
						new WAPFDLink(newNode, entryModel.getViewNode(), ImpactPFDPanel.this);
					}
				}
			}

			return false;
		}

		/**
		 * Only a feature map whose associated classifier map has the role VALIDATE, compared
		 * ignoring case, adds nodes. For each of its target columns, every validating lookup
		 * column found is added and linked from entryModel; target columns are used in both
		 * viewing directions.
		 */
		private void addInvalidValuesNodes(FeatureMap fm, WAPFDNodeModel entryModel) throws MdException {
			ClassifierMap cm = fm.getAssociatedClassifierMap();
			if ((cm == null) || (!cm.getTransformRole().equalsIgnoreCase("VALIDATE"))) {
				return;
			}

			List targetColumns = fm.getFeatureTargets();
			for (int i = 0; i < targetColumns.size(); i++) {
				List validationColumns = ImpactAnalysisUtilities.getInvalidValuesValidation((Column) targetColumns
						.get(i));

				for (int j = 0; j < validationColumns.size(); j++) {
					addInvalidValuesLookupColumnNode((Column) validationColumns.get(j), entryModel);
				}
			}
		}
	}

	/**
	 * Two-phase contract: populateStore prefetches the metadata a walk needs, then moveDataToView
	 * creates nodes and links from it. The panel's populateStore calls the first phase and
	 * cImpactLauncher calls the second.
	 */
	public abstract class cModelPopulator {
		public abstract void populateStore() throws MdException;

		public abstract void moveDataToView() throws MdException;
	}

	/**
	 * Node for an information map, the Transformation objects that addInformationMapNode adds from
	 * a table's source transformations. The second constructor fixes a 34 by 34 size and sets a
	 * 3-point pen with its own outline and fill colors. Because it extends WAPFDPrototypeNode,
	 * updateActions and handlePropertiesAction test for this class before testing for prototypes.
	 */
	public static class cInformationMapWAPFDNode extends WAPFDPrototypeNode {
		public cInformationMapWAPFDNode(ImpactPFDPanel impactpfdpanel, Point point, Dimension dimension, int i,
				ImageIcon imageicon, String s, WAPFDNodeModel wapfdnodemodel, PFDPanel pfdpanel) {
			super(point, dimension, i, imageicon, s, wapfdnodemodel, pfdpanel);
			m_owner = impactpfdpanel;
		}

		public cInformationMapWAPFDNode(ImpactPFDPanel impactpfdpanel, Point point, ImageIcon imageicon, String s,
				WAPFDPrototypeNodeModel wapfdprototypenodemodel, PFDPanel pfdpanel) {
			super(point, new Dimension(34, 34), 2, imageicon, s, wapfdprototypenodemodel, pfdpanel);
			m_owner = impactpfdpanel;
			getDrawable().getPen().setLineWidth(3F);
			getDrawable().getPen().setColor(new Color(70, 119, 206));
			getDrawable().getBrush().setColor(new Color(205, 218, 241));
		}

		private final ImpactPFDPanel	m_owner;
	}

	public static class cInformationMapWAPFDNodeModel extends WAPFDPrototypeNodeModel {

		public cInformationMapWAPFDNodeModel(ImpactPFDPanel impactpfdpanel, PFDPanel pfdpanel, CMetadata cmetadata) {
			super(pfdpanel, cmetadata);
			m_owner = impactpfdpanel;
		}

		public void addNode(CMetadata cmetadata, String s) throws PFDException, MdException {
			// Creates the view node at the origin with the information map icon and label s, bound
			// to this model and the parent panel, then adds it through addNode.
			m_viewNode = new cInformationMapWAPFDNode(
					m_owner,
					new Point(0, 0),
					bundle.getImageIcon("ImpactPFDPanel.IMap.image"), s, this, m_parentPanel);
			m_viewNode.addNode();
		}

		private final ImpactPFDPanel	m_owner;
	}

	/**
	 * Builds table-level lineage from the table in m_oMetadata. addJobNodes follows classifier
	 * maps to their first step, addStepNodes follows step precedences to neighbouring steps, and
	 * addTableNodes follows each step's classifier maps to the tables on the far side, with the
	 * three methods calling one another. A table already shown stops the walk at that table.
	 */
	public class cTablePopulator extends cModelPopulator {
		/**
		 * <p>
		 * Default constructor.
		 */
		public cTablePopulator() {
			super();
		}

		public void moveDataToView() throws MdException {
			addJobNodes((Classifier) m_oMetadata, null);
		}

		/**
		 * Method populateStore is the loading routine for the class.
		 * 
		 * @throws MdException exception when manipulating the metadata
		 */
		public void populateStore() throws MdException {
			populateStore((Classifier) m_oMetadata);
		}

		/**
		 * Method populateStore is the loading routine for the class.
		 * 
		 * @throws MdException exception when manipulating the metadata
		 */
		public void populateStore(CMetadata obj) throws MdException {
			// Forward mode asks for source classifier maps with their targets, steps with
			// transformations and predecessor dependencies, and precedence successors. Backward
			// mode mirrors this with target maps, classifier sources, successor dependencies and
			// predecessors. getClassifierMaps, getStepPrecedences, getTransformationSteps and
			// getClassifierTables read exactly these pairs by direction.
			List associations = new ArrayList();
			StringBuffer templateBuf = new StringBuffer(100);

			templateBuf.append("<Templates>");
			if (m_bForward) {
				associations.add("SourceClassifierMaps");

				templateBuf.append("<Select><Steps/><ClassifierTargets/></Select>");
				templateBuf.append("<ClassifierMap><Steps/><ClassifierTargets/></ClassifierMap>");
				templateBuf
						.append("<TransformationStep><Activities/><Transformations/><PredecessorDependencies/></TransformationStep>");
				templateBuf.append("<StepPrecedence><Successors/></StepPrecedence>");
				templateBuf.append("<TransformationActivity><Jobs/></TransformationActivity>");
			} else {
				associations.add("TargetClassifierMaps");

				templateBuf.append("<Select><Steps/><ClassifierSources/></Select>");
				templateBuf.append("<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>");
				templateBuf
						.append("<TransformationStep><Activities/><Transformations/><SuccessorDependencies/></TransformationStep>");
				templateBuf.append("<StepPrecedence><Predecessors/></StepPrecedence>");
				templateBuf.append("<TransformationActivity><Jobs/></TransformationActivity>");
			}
			templateBuf.append("</Templates>");

			// metadata retrieval flags
			MetadataUtil.getMetadataAllDepths(m_oMetadata, null, associations, templateBuf.toString(), 268);
		}

		/**
		 * Method addJobNodes
		 * 
		 */
		protected boolean addJobNodes(Classifier table, WAPFDNode entryNode) throws MdException {
			// Adds a node for table, links it from entryNode, and expands it only if it is new.
			// term from addTableNode is true when the node existed before; only the new link and,
			// in forward mode, the information map links are then added, so two steps feeding one
			// table do not walk it twice.
			boolean term = false;
			Job job = null;
			TransformationStep startStep = null;

			// Transform back to physical Table
			term = addTableNode(table, null);
			if (entryNode != null) {
				if (m_bForward) {
					// getNodeModel(table) is non-null here because addTableNode has just created
					// or found that node.
					new WAPFDLink(entryNode, getNodeModel(table.getFQID()).getViewNode(), ImpactPFDPanel.this);
				} else {
					new WAPFDLink(getNodeModel(table.getFQID()).getViewNode(), entryNode, ImpactPFDPanel.this);
				}
			}

			// Only forward mode shows information maps: each source transformation gets a node,
			// created once per FQID, linked from the table.
			if (m_bForward) {
				List maps = table.getSourceTransformations();
				for (int i = 0; i < maps.size(); i++) {
					Transformation map = (Transformation) maps.get(i);
					addInformationMapNode(map);

					if (m_bForward) {
						new WAPFDLink(getNodeModel(table.getFQID()).getViewNode(), getNodeModel(map.getFQID())
								.getViewNode(), ImpactPFDPanel.this);
					}
				}
			}

			if (term) {
				return false;
			}

			// Each classifier map contributes only its first step to the walk.
			List classifierMaps = getClassifierMaps(table);
			List nls = null;
			for (int i = 0; i < classifierMaps.size(); i++) {
				ClassifierMap	classifierMap = (ClassifierMap) classifierMaps.get(i);
				nls = classifierMap.getSteps();
				if (nls.size() > 0) {
					TransformationStep curStep = (TransformationStep) nls.get(0);
					// A map whose first step equals startStep is skipped, and any other step
					// clears startStep, so only directly consecutive repeats of one step are
					// skipped.
					if ((startStep != null) && (curStep.getFQID().equals(startStep.getFQID()))) {
						continue;
					} else {
						startStep = null;
					}

					// Steps not tied to a job through an activity are left out of the diagram.
					job = getJobFor(curStep);
					if (job == null) {
						continue;
					}
					term = addStepNodes(job, curStep, table);

					if (term) {
						if (curStep.getTransformations().size() > 1) {
							term = false;
							startStep = curStep;
						} else {
							term = false;
						}
					}
				}
			}
			return term;
		}

		/**
		 * handles cases where either front or back is a data table model
		 */
		protected boolean addStepNodes(Job job, TransformationStep transformationStep, Root objParent)
				throws MdException {
			boolean term = false;
			// Adds or reuses the node for one step and links it to objParent. It then adds the
			// tables the step's classifier maps reach and recurses into neighbouring steps with
			// this step as the new parent. The label is job name, separator, then step name.
			WAPFDNodeModel nodeModel = getNodeModel(transformationStep.getFQID());
			if (nodeModel == null) {
				// A role containing Loader gives a loader node; otherwise a step without
				// transformations gives a compute node and one with transformations a transform
				// node.
				if (transformationStep.getTransformRole().indexOf("Loader") == -1) { // TransformNodeModel
					if (transformationStep.getTransformations().size() == 0) {
						nodeModel = new WAPFDTransformComputeNodeModel(ImpactPFDPanel.this, transformationStep);
					} else {
						nodeModel = new WAPFDTransformNodeModel(ImpactPFDPanel.this, transformationStep);
					}
				} else {
					nodeModel = new WAPFDTransformLoaderNodeModel(ImpactPFDPanel.this, transformationStep);
				}

				StringBuffer buf = new StringBuffer(100);
				buf.append(job.getName()).append(bundle.getString("Impactseparationchar.txt")).append(
						transformationStep.getName());

				((WAPFDTransformNodeModel) nodeModel).addNode(transformationStep, buf.toString());
			}

			// we are really trying to tie tables here
			if (m_bForward) {
				// Forward mode links parent to step when the parent is a table or a non-loader
				// step. Backward mode links step to parent when the parent is a table, or when the
				// parent is a step and this step is not a loader. The parent must already have a
				// node, since its node model is dereferenced here.
				if (((objParent != null) && (objParent instanceof TransformationStep) && (((TransformationStep) objParent)
						.getTransformRole().indexOf("Loader") == -1))
						|| ((objParent != null) && (!(objParent instanceof TransformationStep)))) {
					new WAPFDLink(getNodeModel(objParent.getFQID()).getViewNode(), nodeModel.getViewNode(),
							ImpactPFDPanel.this);
				}
			} else {
				if (((objParent != null) && (objParent instanceof TransformationStep) && (transformationStep
						.getTransformRole().indexOf("Loader") == -1))
						|| ((objParent != null) && (!(objParent instanceof TransformationStep)))) {
					new WAPFDLink(nodeModel.getViewNode(), getNodeModel(objParent.getFQID()).getViewNode(),
							ImpactPFDPanel.this);
				}
			}

			// Tables are added before moving to neighbouring steps, so a table reached from this
			// step's maps gets its node and its own expansion through addJobNodes first.
			addTableNodes(transformationStep);

			// For each precedence dependency only the first listed step is followed, after
			// findNextDataStep has skipped steps without transformations. A dependency that lists
			// no steps is passed over.
			List lump = getStepPrecedences(transformationStep);
			for (int i = 0; i < lump.size(); i++) {
				StepPrecedence curStepPrecedence = (StepPrecedence) lump.get(i);
				List lil = getTransformationSteps(curStepPrecedence);

				if (lil.size() == 0) {
					continue;
				}
				TransformationStep lay = findNextDataStep((TransformationStep) lil.get(0));
				if (lay != null) {
					term = addStepNodes(job, lay, transformationStep);
					if (!term) {
						term = false;
					}
				}
			}
			return false;
		}

		/**
		 * Method findNextDataStep
		 */
		protected TransformationStep findNextDataStep(TransformationStep lay) throws MdException {
			// Returns lay when it has transformations. Otherwise it follows the first dependency
			// and that dependency's first step in the viewing direction and tries again, returning
			// null when a step has no such dependency. Example in forward mode: A has none, A's
			// first predecessor dependency lists B as its first successor, and B has one
			// transformation, so B is returned.
			if (lay.getTransformations(false).size() > 0) {
				return lay;
			}

			StepPrecedence sp = null;
			List lil = null;

			if (m_bForward) {
				if (lay.getPredecessorDependencies().size() == 0) {
					return null;
				}
				sp = (StepPrecedence) lay.getPredecessorDependencies().get(0);
				lay = (TransformationStep) sp.getSuccessors().elementAt(0);
			} else {
				if (lay.getSuccessorDependencies().size() == 0) {
					return null;
				}
				sp = (StepPrecedence) lay.getSuccessorDependencies().get(0);
				lay = (TransformationStep) sp.getPredecessors().elementAt(0);
			}

			return findNextDataStep(lay);
		}

		/**
		 * Method addTableNodes adds the tables mapped by the transformations of the given step.
		 */
		private boolean addTableNodes(TransformationStep transformationStep) throws MdException {
			// For each classifier map among the step's transformations, this handles the far-side
			// tables (targets forward, sources backward) of type PhysicalTable, ExternalTable or
			// Cube. A table without a node is expanded through addJobNodes with this step's node
			// as entry. A table already shown is only linked to the step in data-flow direction.
			// term reports whether the last such table handled was already present.
			boolean term = false;

			List transformations = transformationStep.getTransformations();
			for (int i = 0; i < transformations.size(); i++) {
				List nl = null;
				// Each transformation of a step is cast to ClassifierMap, so the list is expected
				// to hold only classifier maps.
				ClassifierMap	classifierMap = (ClassifierMap) transformations.get(i);

				// we are really trying to tie tables here
				nl = getClassifierTables(classifierMap);

				for (int k = 0; k < nl.size(); k++) {
					CMetadata obj = (CMetadata) nl.get(k);

					if (obj.getCMetadataType().equals("PhysicalTable") || obj.getCMetadataType().equals("ExternalTable")
							|| obj.getCMetadataType().equals("Cube")) {
						populateStore(obj);

						WAPFDNodeModel nodeModel = getNodeModel(obj.getFQID());
						if (nodeModel == null) {
							term = addJobNodes((Classifier) obj, (WAPFDNode) getNodeModel(transformationStep.getFQID())
									.getViewNode());
						} else {
							if (m_bForward) {
								new WAPFDLink(getNodeModel(transformationStep.getFQID()).getViewNode(), nodeModel
										.getViewNode(), ImpactPFDPanel.this);
							} else {
								new WAPFDLink(nodeModel.getViewNode(), getNodeModel(transformationStep.getFQID())
										.getViewNode(), ImpactPFDPanel.this);
							}

							term = true;
						}
					}
				}
			}
			return term;
		}

		/**
		 * Adds a node for the table unless one is already present.
		 * 
		 * @return true if the table node already existed
		 */
		protected boolean addTableNode(Classifier obj, Column backNode) throws MdException {
			// populateStore runs before the lookup, so the table's associations are fetched even
			// when its node already exists; returns true when the node existed.
			populateStore(obj);

			if (getNodeModel(obj.getFQID()) == null) {
				WAPFDTableNodeModel nodeModel = new WAPFDTableNodeModel(ImpactPFDPanel.this, obj);
				nodeModel.addNode(obj);
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Adds a node for the information map unless one is already present.
		 * 
		 * @return true if the node already existed
		 */
		protected boolean addInformationMapNode(CMetadata obj) throws MdException {
			// Same pattern as addTableNode, but the node is an information map node labeled with
			// the object's name.
			populateStore(obj);

			if (getNodeModel(obj.getFQID()) == null) {
				cInformationMapWAPFDNodeModel nodeModel = new cInformationMapWAPFDNodeModel(ImpactPFDPanel.this,
						ImpactPFDPanel.this, obj);
				nodeModel.addNode(obj, obj.getName());
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Builds the usage view of a transform prototype: one prototype node, then one step node for
	 * each job-owned transformation step found for the prototype's transform class, each linked
	 * from the prototype node. populateStore prefetches nothing, and the walk stops at those
	 * steps. m_oTransform is cast to MacroPlugin, so this populator needs the constructor that
	 * takes a TransformInterface.
	 */
	public class cTransformPopulator extends cModelPopulator {
		/**
		 * <p>
		 * Default constructor.
		 */
		public cTransformPopulator() {
			super();
		}

		public void moveDataToView() throws MdException {
			addTransformNode(m_oMetadata);
		}

		public void populateStore() throws MdException {
		}

		protected void addTransformNode(CMetadata cmPrototype) throws MdException {
			WAPFDPrototypeNodeModel nodeModel = new WAPFDPrototypeNodeModel(ImpactPFDPanel.this, cmPrototype);
			StringBuffer buf = new StringBuffer(100);
			// The label repeats the prototype name on both sides of the separator.
			buf.append(cmPrototype.getName()).append(bundle.getString("Impactseparationchar.txt")).append(
					cmPrototype.getName());
			nodeModel.addNode(cmPrototype, buf.toString());

			String	transformClass = ((MacroPlugin) m_oTransform).getTransformClass();

			// ImpactAnalysisUtilities.getTransforms receives the prototype and the plugin's
			// transform class; its elements are read below as TransformationStep.
			List jobs = ImpactAnalysisUtilities.getTransforms(m_oMetadata, transformClass);

			for (int i = 0; i < jobs.size(); i++) {
				TransformationStep curStep = (TransformationStep) jobs.get(i);

				Job job = ImpactPFDPanel.getJobFor(curStep);
				if (job == null) {
					continue;
				}
				addStepNodes(job, curStep, nodeModel);
			}
		}

		protected void addStepNodes(Job job, TransformationStep transformationStep, WAPFDNodeModel entryModel)
				throws MdException {
			// A step already on the canvas is neither recreated nor linked again, so a step met
			// twice keeps a single link from the prototype.
			WAPFDNodeModel nodeModel = getNodeModel(transformationStep.getFQID());
			if (nodeModel == null) {
				if (transformationStep.getTransformRole().indexOf("Loader") == -1) { // TransformNodeModel
					if (transformationStep.getTransformations().size() == 0) {
						nodeModel = new WAPFDTransformComputeNodeModel(ImpactPFDPanel.this, transformationStep);
					} else {
						nodeModel = new WAPFDTransformNodeModel(ImpactPFDPanel.this, transformationStep);
					}
				} else {
					nodeModel = new WAPFDTransformLoaderNodeModel(ImpactPFDPanel.this, transformationStep);
				}
				StringBuffer buf = new StringBuffer(100);
				buf.append(job.getName()).append(bundle.getString("Impactseparationchar.txt")).append(
						transformationStep.getName());

				((WAPFDTransformNodeModel) nodeModel).addNode(transformationStep, buf.toString());
				new WAPFDLink(entryModel.getViewNode(), nodeModel.getViewNode(), ImpactPFDPanel.this);
			}
		}
	}

	/**
	 * Created in createActions and toggled with the view actions in updateWorkspaceUIComponents.
	 */
	protected WsAbstractAction									m_actImpactMenu;

	/**
	 * Set once in initialize by the type of m_oMetadata; left unassigned when that type is not a
	 * physical, external or cube table, a column or a prototype.
	 */
	protected cModelPopulator									m_mdlPopulator;

	/**
	 * Built in the constructor through createImpactLauncher before initialize runs, and executed
	 * by moveDataToView on its first call.
	 */
	protected cImpactLauncher									m_impactLauncher;

	/**
	 * true walks from sources to targets (downstream impact), false from targets to sources
	 * (upstream lineage); the direction getters at the end of the class switch on it.
	 */
	protected boolean											m_bForward;

	/**
	 * Shared resource for labels, menu texts, icons and message formats of the panel and its inner
	 * classes.
	 */
	private static WAdminResource								bundle				= new WAdminResource(ImpactPFDPanel.class);

	/**
	 * Object the diagram is built around. Its type picks the populator, and its object store is
	 * used for node metadata lookup and cleanup.
	 */
	protected CMetadata											m_oMetadata;

	/**
	 * Set only by the three-argument constructor; cTransformPopulator casts it to MacroPlugin.
	 */
	protected TransformInterface								m_oTransform;

	protected boolean											m_firstNode			= false;

	/**
	 * Fields are assigned before initialize because initialize reads m_oMetadata to choose the
	 * populator. createImpactLauncher is called from the constructor, so an override runs before
	 * the subclass's own field initializers.
	 */
	public ImpactPFDPanel(CMetadata paramCMetadata, boolean paramBool) {
		super();
		m_oMetadata = paramCMetadata;
		m_bForward = paramBool;
		m_impactLauncher = createImpactLauncher();
		initialize();
	}

	/**
	 * Variant for transform prototypes: paramTrans supplies the transform class that
	 * cTransformPopulator searches for.
	 */
	public ImpactPFDPanel(CMetadata paramCMetadata, TransformInterface paramTrans, boolean paramBool) {
		super();
		m_oMetadata = paramCMetadata;
		m_oTransform = paramTrans;
		m_bForward = paramBool;
		m_impactLauncher = createImpactLauncher();
		initialize();
	}

	/**
	 * update the top level elements of the class that are not nodes
	 */
	public void initialize() {

		// The layout direction is read from the defaults file only while it is still -1, so a
		// direction already set is kept.
		if (m_layoutDirection == -1) {
			m_layoutDirection = m_defaultsFile.getPropertyInt("PFDFrame.LayoutDirection", 0);
		}
		// Each panel counts itself and registers in m_vecPFDs; saveSettingsAndCleanUp undoes both.
		m_numPFDs++;
		m_vecPFDs.add(this);

		setKeyboardEnabled(false);

		createListeners((MdObjectStore) m_oMetadata.getObjectStore());

		setPopupMenuEnabled(false);

		setOpaque(false);

		// Physical, external and cube tables get the table walk, columns get the column walk, and
		// prototypes get the transform usage view.
		if ((m_oMetadata instanceof PhysicalTable) || (m_oMetadata instanceof ExternalTable)
				|| (m_oMetadata instanceof Cube)) {
			m_mdlPopulator = new cTablePopulator();
		} else if (m_oMetadata instanceof Column) {
			m_mdlPopulator = new cColumnPopulator();
		} else if (m_oMetadata instanceof Prototype) {
			m_mdlPopulator = new cTransformPopulator();
		}
		// super.initialize runs only after the populator is set.
		super.initialize();
	}

	public void moveDataToStore() throws MdException {
	}

	/**
	 * Builds the diagram on first use, then refreshes the view
	 */
	public void moveDataToView() throws MdException {
		// The diagram is built only on the first call; later calls only zoom, recolor and repaint.
		// Layout direction is set to 0 for the build and restored after, and display is held
		// meanwhile.
		if (!m_fFirstInstance) {
			int temp = getLayoutDirection();
			setLayoutDirection(0);
			setHoldDisplay(true);
			OpRequestUI progressRequest = new OpRequestUI(Workspace.getWorkspace(), bundle
					.getString("ImpactView.Exec.Desc.txt"), bundle.getString("ImpactView.Exec.Title.txt"));
			// No delay before the progress dialog, and progress is not shown on the status bar.
			progressRequest.setDelayBeforeProgressCancelDialog(0);
			progressRequest.setProgressShownOnStatusBar(false);

			progressRequest.execute(m_impactLauncher);
			m_fFirstInstance = true;

			setOpaque(true); // enable canvas coloring
			setHoldDisplay(false);
			setLayoutDirection(temp);
		}
		// A pending zoom-to-fit request is honoured on each call, not only the first.
		if (m_fNeedZoomToFit) {
			zoomToFit();
		}

		updateAllPreferredColors();
		updateView();
	}

	protected void createListeners(MdObjectStore store) {
		// The listener is kept in m_lsnrMouseListener so that removeListeners can detach the same
		// instance.
		m_lsnrMouseListener = createMouseListener();
		addMouseListener(m_lsnrMouseListener);
	}

	protected void removeListeners() {
		removeMouseListener(m_lsnrMouseListener);
		m_lsnrMouseListener = null;
	}

	/**
	 * update the ui based on values
	 */
	public void updateWorkspaceUIComponents(boolean paramState) {
		// All view actions follow paramState; updateActions then narrows Properties and View Job
		// according to the selection.
		m_actProperties.setActive(paramState);
		m_actImpactMenu.setActive(paramState);
		m_actPrint.setActive(paramState);
		m_actZoomout.setActive(paramState);
		m_actZoomin.setActive(paramState);
		m_actZoomToFit.setActive(paramState);
		m_actZoom25.setActive(paramState);
		m_actZoom50.setActive(paramState);
		m_actZoom75.setActive(paramState);
		m_actZoom100.setActive(paramState);
		m_actZoom200.setActive(paramState);
		m_actZoomCustom.setActive(paramState);
		m_actLayoutLeft.setActive(paramState);
		m_actLayoutRight.setActive(paramState);
		m_actLayoutUp.setActive(paramState);
		m_actLayoutDown.setActive(paramState);

		m_actViewJob.setActive(paramState);
		m_actOverview.setActive(paramState);

		updateActions(paramState);
		if (paramState) {
			// Layout codes used here and in showCanvasPopupMenu: 0 right, 1 down, 2 left, 3 up.
			int layoutDirection = getLayoutDirection();
			if (layoutDirection == 0) {
				m_actLayoutRight.setSelectedItemsState(true);
			} else if (layoutDirection == 2) {
				m_actLayoutLeft.setSelectedItemsState(true);
			} else if (layoutDirection == 3) {
				m_actLayoutUp.setSelectedItemsState(true);
			} else if (layoutDirection == 1) {
				m_actLayoutDown.setSelectedItemsState(true);
			}
			// Update the overview
			((WAPFDOverviewWindow) m_workspace.getOverviewWindow()).setOverview(new WAPFDOverview(
					this));

			// The overview window opens only when Workspace.OverviewWindow is true (the default if
			// the property is missing) and it is not already showing.
			if (m_defaultsFile.getPropertyBoolean("Workspace.OverviewWindow", true)) {
				if (!m_workspace.isOverviewWindowShowing()) {
					m_workspace.showOverviewWindow();
				}
			}

			m_workspace.getOverviewWindow().revalidate();
		}
	}

	/**
	 * Same menu for every node kind; whether its entries are enabled comes from the updateActions
	 * call made just before in handlePopupEvent.
	 */
	public void showNodePopupMenu(WAPFDPrimitiveInterface paramWAPFDPrimitiveInterface, MouseEvent paramMouseEvent) {
		JPopupMenu jpopupmenu = new JPopupMenu();

		jpopupmenu.add(new JMenuItem(m_actProperties));

		jpopupmenu.addSeparator();
		jpopupmenu.add(new JMenuItem(m_actViewJob));

		jpopupmenu.show(paramMouseEvent.getComponent(), paramMouseEvent.getX(), paramMouseEvent.getY());
	}

	/**
	 * Links get no popup menu.
	 */
	public void showLinkPopupMenu(MouseEvent paramMouseEvent) {
	}

	/**
	 * Canvas menu: print, a zoom submenu, and a layout submenu whose check items mirror the
	 * current layout direction.
	 */
	public void showCanvasPopupMenu(MouseEvent paramMouseEvent) {
		JPopupMenu jpopupmenu = new JPopupMenu();
		jpopupmenu.add(new JMenuItem(m_actPrint));

		jpopupmenu.addSeparator();
		// layoutMenu first holds the zoom submenu and is reused for the layout submenu once the
		// zoom submenu has been added.
		JMenu layoutMenu = new JMenu(bundle.getString("pfd.zoom.txt"));
		layoutMenu.setMnemonic(bundle.getString("pfd.zoom.mnem").charAt(0));
		layoutMenu.add(new JMenuItem(m_actZoomout));
		layoutMenu.add(new JMenuItem(m_actZoomin));
		layoutMenu.add(new JMenuItem(m_actZoomCustom));
		layoutMenu.add(new JMenuItem(m_actZoomToFit));

		layoutMenu.add(new JMenuItem(m_actZoom25));
		layoutMenu.add(new JMenuItem(m_actZoom50));
		layoutMenu.add(new JMenuItem(m_actZoom75));
		layoutMenu.add(new JMenuItem(m_actZoom100));
		layoutMenu.add(new JMenuItem(m_actZoom200));
		jpopupmenu.add(layoutMenu);

		jpopupmenu.addSeparator();
		layoutMenu = new JMenu(bundle.getString("pfd.layout.txt"));
		layoutMenu.setMnemonic(bundle.getString("pfd.layout.mnem").charAt(0));

		JCheckBoxMenuItem	right = new JCheckBoxMenuItem(m_actLayoutRight);
		JCheckBoxMenuItem	left = new JCheckBoxMenuItem(m_actLayoutLeft);
		JCheckBoxMenuItem	up = new JCheckBoxMenuItem(m_actLayoutUp);
		JCheckBoxMenuItem	down = new JCheckBoxMenuItem(m_actLayoutDown);
		layoutMenu.add(right);
		layoutMenu.add(down);
		layoutMenu.add(left);
		layoutMenu.add(up);

		int layoutDirection = getLayoutDirection();

		// Check items are built anew for each popup, so all four are cleared and only the one for
		// the current direction is set; a direction outside 0 to 3 leaves none checked.
		right.setState(false);
		left.setState(false);
		up.setState(false);
		down.setState(false);

		if (layoutDirection == 0) {
			right.setState(true);
		} else if (layoutDirection == 2) {
			left.setState(true);
		} else if (layoutDirection == 3) {
			up.setState(true);
		} else if (layoutDirection == 1) {
			down.setState(true);
		}
		jpopupmenu.add(layoutMenu);

		jpopupmenu.show(paramMouseEvent.getComponent(), paramMouseEvent.getX(), paramMouseEvent.getY());
	}

	/**
	 * Delegates the prefetch to the populator chosen in initialize.
	 */
	public void populateStore() throws MdException {
		m_mdlPopulator.populateStore();
	}

	/* Convenience methods to hide all of the database driven code, etc. in this file */
	private boolean isPhysicalTableColumn(Column col) throws MdException {
		// Compares the owning table's metadata type name, not its Java class.
		String x = col.getTable().getCMetadataType();

		return x.equals("PhysicalTable");
	}

	private boolean isExternalTableColumn(Column col) throws MdException {
		String x = col.getTable().getCMetadataType();

		return x.equals("ExternalTable");
	}

	/**
	 * Takes the first job of the step's first activity. It returns null when the step has no
	 * activity or that activity has no job, and callers then skip the step. Being static, it is
	 * shared by all three populators.
	 */
	protected static Job getJobFor(TransformationStep transformationStep) throws MdException {
		List clumps = transformationStep.getActivities();
		if (clumps.size() > 0) {
			TransformationActivity transformationActivity = (TransformationActivity) clumps.get(0);
			List lil = transformationActivity.getJobs();
			if (lil.size() > 0) {
				return (Job) lil.get(0);
			}
		}
		return null;
	}

	/**
	 * Returns the first step, in feature-map order, that is reached from column in the viewing
	 * direction and is also in steps, or null if there is none. Feature maps without a step are
	 * skipped.
	 */
	protected TransformationStep findStep(Column column, List steps) throws MdException {
		List featureMaps = getFeatureMaps(column);

		for (int i = 0; i < featureMaps.size(); i++) {
			TransformationStep transformationStep = getStepFor((FeatureMap) featureMaps.get(i));
			if (transformationStep == null) {
				continue;
			}
			if (steps.contains(transformationStep)) {
				return transformationStep;
			}
		}

		return null;
	}

	/**
	 * Adds to steps the nearest steps that carry transformations, passing through steps that have
	 * none. Example in forward mode: X's first successor Y has no transformations and Y's first
	 * successor Z has one, so Z is added. Only the first step of each precedence is followed.
	 */
	protected void getNextDataSteps(List steps, TransformationStep directionSteps) throws MdException {
		List stepPrecedences = getStepPrecedences(directionSteps);
		for (int i = 0; i < stepPrecedences.size(); i++) {
			StepPrecedence curStepPrecedence = (StepPrecedence) stepPrecedences.get(i);
			TransformationStep nextStep = null;

			if (m_bForward) {
				nextStep = (TransformationStep) curStepPrecedence.getSuccessors().get(0);
			} else {
				nextStep = (TransformationStep) curStepPrecedence.getPredecessors().get(0);
			}
			if (nextStep.getTransformations().size() > 0) {
				steps.add(nextStep);
			} else {
				getNextDataSteps(steps, nextStep);
			}
		}
	}

	/**
	 * Retrieves the feature maps leading downstream or upstream of the specified column, depending on the direction of 
	 * impact viewing.
	 * 
	 */ 
	protected List getFeatureMaps(Column column) throws MdException {
		if (m_bForward) {
			return column.getSourceFeatureMaps();
		} else {
			return column.getTargetFeatureMaps();
		}
	}

	/**
	 * Far side of a feature map in the viewing direction: targets forward, sources backward;
	 * addStepNode continues the walk with these.
	 */
	protected List getColumns(FeatureMap featureMap) throws MdException {
		if (m_bForward) {
			return featureMap.getFeatureTargets();
		} else {
			return featureMap.getFeatureSources();
		}
	}

	/**
	 * First step of the map's associated classifier map, or null when the map has no classifier
	 * map or that map has no steps.
	 */
	private TransformationStep getStepFor(FeatureMap featureMap) throws MdException {
		ClassifierMap	classifierMap = featureMap.getAssociatedClassifierMap();
		if (classifierMap != null) {
			List	steps = classifierMap.getSteps();
			if (steps.size() > 0) {
				return (TransformationStep) steps.get(0);
			}
		}
		return null;
	}

	/**
	 * Retrieves the next column nodes which are downstream or upstream of the specified column, depending on the direction of 
	 * impact viewing.
	 * 
	 */ 
	protected List getNextColumns(FeatureMap featureMap) throws MdException {
		// Returns the opposite side from getColumns: sources in forward mode, targets in backward
		// mode.
		if (m_bForward) {
			return featureMap.getFeatureSources();
		} else {
			return featureMap.getFeatureTargets();
		}
	}

	/**
	 * Classifier maps reading from the classifier in forward mode, writing into it in backward
	 * mode, matching the associations that cTablePopulator prefetches.
	 */
	private List getClassifierMaps(Classifier classifier) throws MdException {
		if (m_bForward) {
			return classifier.getSourceClassifierMaps();
		} else {
			return classifier.getTargetClassifierMaps();
		}
	}

	/**
	 * Precedence dependencies used to step on: predecessor dependencies forward, successor
	 * dependencies backward; paired with getTransformationSteps.
	 */
	private List getStepPrecedences(TransformationStep transformationStep) throws MdException {
		if (m_bForward) {
			return transformationStep.getPredecessorDependencies();
		} else {
			return transformationStep.getSuccessorDependencies();
		}
	}

	/**
	 * Steps listed on a precedence in the viewing direction; callers take only the first one.
	 */
	private List getTransformationSteps(StepPrecedence stepPrecedence) throws MdException {
		if (m_bForward) {
			return stepPrecedence.getSuccessors();
		} else {
			return stepPrecedence.getPredecessors();
		}
	}

	/**
	 * Tables on the far side of a classifier map: targets forward, sources backward.
	 */
	private List getClassifierTables(ClassifierMap classifierMap) throws MdException {
		if (m_bForward) {
			return classifierMap.getClassifierTargets();
		} else {
			return classifierMap.getClassifierSources();
		}
	}

	protected boolean isAddedAlready(Job job, TransformationStep transformationStep) {
		return super.isNodeModelAlreadyAdded(transformationStep);
	}

	public String getHelpTopic() {
		return "sometopic";
	}

	public String getHelpProduct() {
		return "wdb";
	}

	/**
	 * called from the actionCloseView and doCloseView methods of class OMAView it allows us to save UI settings to the
	 * defaults that are loaded up on construction
	 */
	public void saveSettingsAndCleanUp() {
		// Undoes what initialize registered: the mouse listener, the panel count and the entry in
		// m_vecPFDs.
		removeListeners();
		// view close, reduce the number of panels available
		m_numPFDs--;
		m_vecPFDs.remove(this);

		// if we have an overview then get rid of it
		WAPFDOverview wo = ((WAPFDOverviewWindow) m_workspace.getOverviewWindow()).getOverview();
		// The shared overview is cleared and hidden only if it currently shows this panel, so
		// closing one panel leaves another panel's overview in place.
		if (wo != null && equals(wo.getView())) {
			((WAPFDOverviewWindow) m_workspace.getOverviewWindow()).setOverview(null);
			m_workspace.hideOverviewWindow();
		}

		// Force internal data to be cleared
		cleanupViews(m_oMetadata.getObjectStore());
		setPFDLayout(null);

		// Allow items to be garbage collected by clearing relationships
		m_activeJob = null;
		myDefaultLocation = null;
	}

	/**
	 * controls whether the app exists if this is the last active window
	 */
	public boolean closeAllChildFrames() {
		return true;
	}

	/**
	 * Mouse listener controlling mouse events on the canvas
	 */
	protected MouseListener createMouseListener() {
		// Overridable factory, called from createListeners during initialize.
		return new cImpactMouseListener(this);
	}

	/**
	 * Popup a menu when a mouse cursor event is handled
	 */
	public void handlePopupEvent(MouseEvent paramMouseEvent) {
		// The menu kind comes from the selection: nothing selected gives the canvas menu (1) and
		// one WAPFDNode gives the node menu (3). One selected non-node primitive leaves -1, so
		// actions are refreshed but no menu shows. Several selected primitives return at once
		// without a refresh.
		int menuType = -1;
		PFDPrimitive	primitive = null;

		if (getSelectionList().getNumPrimitives() == 0) {
			menuType = 1;
		} else if (getSelectionList().getNumPrimitives() == 1) {
			primitive = getSelectedPrimitives()[0];
			if (primitive instanceof WAPFDNode) {
				menuType = 3;
			}
		} else {
			return;
		}

		updateActions(true);

		// Only a popup-trigger event opens a menu; any other event just refreshes the actions.
		if (paramMouseEvent.isPopupTrigger()) {
			if (menuType > -1) {
				switch (menuType) {
				case 1: // canvas
					showCanvasPopupMenu(paramMouseEvent);
					break;

				default:
					showNodePopupMenu((WAPFDPrimitiveInterface) primitive, paramMouseEvent);
					break;
				}
			}
		}
	}

	/**
	 * Creates the actions this panel toggles; createImpactMenuAction, createPropertiesAction and
	 * createViewJobAction are overridable factories for the three panel-specific ones.
	 */
	protected void createActions() {
		m_actImpactMenu			= createImpactMenuAction();
		m_actPopupMenu			= createPopupMenuAction();
		m_actViewJob			= createViewJobAction();
		m_actProperties			= createPropertiesAction();
		m_actPrint				= createPrintAction();
		m_actZoomout			= createZoomoutAction();
		m_actZoomin				= createZoominAction();
		m_actZoomToFit			= createZoomToFitAction();
		m_actLayoutLeft			= createLayoutLeftAction();
		m_actLayoutRight		= createLayoutRightAction();
		m_actLayoutUp			= createLayoutUpAction();
		m_actLayoutDown			= createLayoutDownAction();
		m_actZoomCustom			= createZoomCustomAction();
		m_actZoom25				= createZoom25Action();
		m_actZoom50				= createZoom50Action();
		m_actZoom75				= createZoom75Action();
		m_actZoom100			= createZoom100Action();
		m_actZoom200			= createZoom200Action();
		m_actOverview			= createOverviewAction();

		// m_vecZoomActions holds the fixed zooms from 200 down to 25, then fit and custom.
		m_vecZoomActions.add(m_actZoom200);
		m_vecZoomActions.add(m_actZoom100);
		m_vecZoomActions.add(m_actZoom75);
		m_vecZoomActions.add(m_actZoom50);
		m_vecZoomActions.add(m_actZoom25);
		m_vecZoomActions.add(m_actZoomToFit);
		m_vecZoomActions.add(m_actZoomCustom);
	}

	/**
	 * Sets enablement of Properties and View Job only. Information map nodes are tested first,
	 * because cInformationMapWAPFDNode extends WAPFDPrototypeNode and would otherwise pass the
	 * prototype test.
	 */
	protected void updateActions(boolean active) {
		try {
			if (!active) {
				m_actProperties.setEnabled(active);
				m_actViewJob.setEnabled(active);
			} else if (getSelectionList().getNumPrimitives() == 1) {
				WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface) getSelectedPrimitives()[0];
				if (primitive instanceof cInformationMapWAPFDNode) {
					m_actProperties.setEnabled(false);
					m_actViewJob.setEnabled(false);	
				} else if(((primitive instanceof WAPFDTableNode || primitive instanceof WAPFDPrototypeNode))) {
					m_actProperties.setEnabled(true);
                    m_actViewJob.setEnabled(false);
				} else {
					m_actProperties.setEnabled(false);	
					m_actViewJob.setEnabled(true);
				}
			} else {
				m_actProperties.setEnabled(false);
				m_actViewJob.setEnabled(false);
			}
		} catch (PFDException pfde) {
			displayPFDErrorMessage(pfde.getMessage());
		}
	}

	/**
	 * Method createImpactMenuAction
	 */
	protected WsAbstractAction createImpactMenuAction() {
		return new cImpactMenuAction(this);
	}

	/**
	 * Method createPropertiesAction
	 */
	protected WsAbstractAction createPropertiesAction() {
		return new cImpactPropertiesAction(this);
	}

	/**
	 * Method createViewJobAction
	 */
	protected WsAbstractAction createViewJobAction() {
		return new cImpactViewJobAction(this);
	}

	protected void handlePropertiesAction() {
		CMetadata	pluginMetadata = null;
		MdObjectStore	pluginStore = null;

		try {
			// Opens a property view for the first selected node; information map nodes and
			// primitives that are not nodes are ignored.
			if (getSelectedPrimitives().length <= 0) {
				return;
			}
			WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface) getSelectedPrimitives()[0];
			if (!(primitive instanceof WAPFDNode) || (primitive instanceof cInformationMapWAPFDNode)) {
				return;
			}
			// The node's metadata object is resolved through the object store of m_oMetadata.
			pluginMetadata = ((WAPFDNode) primitive).getWAPFDNodeModel().getMetadataObject(
					(MdObjectStore) m_oMetadata.getObjectStore());

			if (pluginMetadata instanceof Prototype) {
				// Only macro transform prototypes get a view, and other prototypes do nothing. If
				// the macro is used by jobs, the user is warned and the view opens read-only.
				if (MacroPluginUtilities.isEntityTypeTransform((Prototype)pluginMetadata)) {
					// Test to see if the macro plugin is in use by any jobs
					boolean	used = MacroPluginUtilities.isEntityUsedInJobs();
					if (used) {
						MessageUtil.displayMessage(bundle.getString("UsedPlugin.txt"), JOptionPane.WARNING_MESSAGE);
					}
					WsOMAView	view = WsViewFactory.showView(pluginMetadata, MacroPluginPropertiesView.class);

					if (used) {
						view.getFrame().setEditable(false);
					}
				}
			} else {
				Object o	= null;

				// A new object store holds the copy shown in the view; it is disposed here only
				// when reading fails.
				pluginStore = MdObjectFactory.createObjectStore();
				// Columns show the properties of their table,
				// FeatureMaps those of their TransformationStep.
				CMetadata target = null;
				if (pluginMetadata instanceof Column) {
					target = ((Column) pluginMetadata).getTable();
				} else if (pluginMetadata instanceof FeatureMap) {
					target = getStepFor((FeatureMap) pluginMetadata);
				} else {
					target = pluginMetadata;
				}		
				CMetadata	realObject = MdObjectFactory.createComplexMetadataObject(
						pluginStore, null, target);

				// The first TreeNodeInterface plugin whose metadata type matches the target
				// supplies the package of its tree node class and its class loader. These go to
				// showPropertyView together with the suffix View.
				ArrayList plugins = Workspace.getWorkspace().getPluginLoader()
						.getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");
				boolean pluginFound = false;

				for (int indexInt = 0; indexInt < plugins.size(); indexInt++) {
					TreeNodeInterface inter	= (TreeNodeInterface) plugins.get(indexInt);
					if (target.getCMetadataType().equals(inter.getCMetadataType())) {
						String packagePath = inter.getDataTreeNode(realObject).getClass().getPackage().getName();
						WsViewFactory.showPropertyView(
								realObject, packagePath + ".", "View", inter.getDataTreeNode(realObject).
								getClass().getClassLoader());
						pluginFound = true;
						break;
					}
				}

				// Without a matching plugin, the view is looked up in the
				// com.ralnoro.wadmin.visuals package.
				if (!pluginFound) {
						WsViewFactory.showPropertyView(
								realObject, "com.ralnoro.wadmin.visuals.", "View");
				}
			}
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
			if (pluginStore != null) {
				pluginStore.dispose();
				pluginStore = null;
			}
		}
	}

	/**
	 * Opens the job that owns the selected transform node's step. The node's metadata is either a
	 * FeatureMap (column walk), whose step comes from getStepFor, or the step itself (table and
	 * transform walks). The job is the first job of the step's first activity, as in getJobFor.
	 */
	public void handleImpactViewJobAction() {
		TransformationStep transformationStep = null;
		Job job = null;

		try {
			// The first selected primitive is cast to WAPFDTransformNode; callers are the
			// double-click branch for transform nodes and the View Job action.
			WAPFDTransformNode wapfdtransformnode = (WAPFDTransformNode) getSelectedPrimitives()[0];
			CMetadata target = null;
			target = wapfdtransformnode.getWAPFDNodeModel().getMetadataObject((MdObjectStore) 
					m_oMetadata.getObjectStore());
			if (target instanceof FeatureMap) {
				transformationStep = getStepFor((FeatureMap) target);
			} else {
				transformationStep = (TransformationStep) target;
			}

			List activities =
					transformationStep.getActivities();
			TransformationActivity	transformationActivity = 
					(TransformationActivity) activities.get(0);
			job = (Job) transformationActivity.getJobs().get(0);

			// See if this view is already open
			WsEditorOMAView jobView = (WsEditorOMAView) WsViewFactory.findExistingView(
					 job, WAPFDEditorOMAView.class.getName());

			// An editor view already open on this job is brought to front and the workspace cursor
			// reset; otherwise a new process view is launched on a simple copy of the job.
			if (jobView != null) {
				WsViewFactory.showExistingView(jobView);
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				// Create a new Worker thread and Op Request object
				createNewPFD(MdObjectFactory.createSimpleMetadataObject(job));
			}
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
		}
	}

	/**
	 * Create a New PFD in response to hyperlinking
	 */
	protected void createNewPFD(CMetadata object) {
		// Create Message properties
		String message = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Message");
		// Runs InitializeRunnableLaunchPFD under a progress request with a cancel text and no
		// delay before its dialog; the log line is written once execute returns.
		String title = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Title");
		String cancelText = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Cancel");

		// Create a new Op Request object
		OpRequestUI progressRequest = new OpRequestUI(Workspace.getWorkspace(), message, title, cancelText);
		progressRequest.setDelayBeforeProgressCancelDialog(0);
		progressRequest.setProgressShownOnStatusBar(false);

		// Launch OpRequest
		progressRequest.execute(new InitializeRunnableLaunchPFD(object));
		Util.printOutputln("Finished waiting on launch");
	}

	/**
	 * Launches the process view for a metadata object
	 */
	protected class InitializeRunnableLaunchPFD implements Runnable {
		/**
		 * Metadata object to open, passed on to JobTreeNode.showNewProcessView in run.
		 */
		CMetadata	m_object;

		/**
		 * CTOR
		 */
		public InitializeRunnableLaunchPFD(CMetadata object) {
			super();
			m_object = object;
		}

		/**
		 * run the thread
		 */
		public void run() {
			Util.printOutputln("Doing the launch");

			JobTreeNode.showNewProcessView(m_object);
		}
	}
	
	/**
	 * Create an ImpactLauncher. Allows for reuse of this panel by creating manageable subclasses
	 * @return ImpactPFDPanel.cImpactLauncher
	 */
	protected cImpactLauncher createImpactLauncher() {
		// Subclasses override this to supply their own launcher. Both constructors invoke it
		// before initialize, when subclass fields are not yet initialized.
		return new cImpactLauncher();
	}
}
