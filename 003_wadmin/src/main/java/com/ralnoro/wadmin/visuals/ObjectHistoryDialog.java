/*
 * Shows the change history of one metadata object in a modal, resizable dialog whose main panel
 * holds a sortable table. The panel builds an ObjectHistoryModel and, on outbound data exchange,
 * has it load rows, sorts them on a hidden key column and then numbers them. setupModel reads the
 * object's Change associations. It reads them from the object itself or, when the change state
 * names a checkout or fetch source, from that source object, and adds one row per change. It then
 * adds a row for the object version, keyed before the earliest change, and, if the object is
 * locked, a row for the lock, keyed after the latest change.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Change;
import com.ralnoro.metadata.Identity;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Person;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class ObjectHistoryDialog extends WAStandardDialog
{

	protected cObjectHistoryPanel m_pnlHistory;
	/** For localization */
	static WAdminResource bundle = null;

	public ObjectHistoryDialog(CMetadata metadata)
	{
		// The static initializer sets bundle before any constructor runs, so it is ready for this
		// title, which is formatted with the object's name.
		super(
			Workspace.getWorkspace(),
			bundle.messageString(
				"ObjectHistoryDialog.Title.fmt.txt",
				metadata.getName()),
			true);
		// Creating the panel loads no history; rows are filled only when doDataExchange(false)
		// runs.
		m_pnlHistory = new cObjectHistoryPanel(this, metadata);
		setMainPanel(m_pnlHistory);

		// Set the help file for the dialog.
		setHelpProduct("wdb");
		setHelpTopic("cm_history_win");

		setResizable(true);
	}

	/**
	 * Panel that owns the history table, its model and a label that reports the row count.
	 */
	static class cObjectHistoryPanel extends WAPanel
	{

		/**
		 * Preferred scroll pane size in pixels; because the table's auto-resize is off, columns
		 * wider than this scroll horizontally.
		 */
		private final static int SCROLL_PANE_WIDTH = 700;
		private final static int SCROLL_PANE_HEIGHT = 315;

		private WATable m_table;
		private CMetadata m_metadata;
		private ObjectHistoryModel m_tableModel;
		private JScrollPane m_tableScrollPane;
		private JLabel m_lblDescription;
		private final ObjectHistoryDialog dialog;

		public cObjectHistoryPanel(
			final ObjectHistoryDialog dialog,
			CMetadata metadata)
		{
			super();
			this.dialog = dialog;
			m_metadata = metadata;
			initialize();
			layoutWidgets();
			// Sorting is switched on here so that the sort in doDataExchange can run; it is
			// switched off again right after that sort.
			m_table.enableSorting(true);
		}

		protected void initialize()
		{
			m_tableModel = new ObjectHistoryModel(dialog, m_metadata);
			m_table = new WATable(m_tableModel);
			m_table.setEditable(false);
			m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Column 6 holds each row's Double sort key and is hidden, so the preferred widths
			// below cover the six visible columns.
			m_table.hideColumn(6);
			TableColumnModel columnModel = m_table.getColumnModel();
			columnModel.getColumn(0).setPreferredWidth(50);
			columnModel.getColumn(1).setPreferredWidth(100);
			columnModel.getColumn(2).setPreferredWidth(200);
			columnModel.getColumn(3).setPreferredWidth(100);
			columnModel.getColumn(4).setPreferredWidth(170);
			columnModel.getColumn(5).setPreferredWidth(76);
			m_tableScrollPane = new JScrollPane(m_table);
			m_tableScrollPane.setPreferredSize(
				new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT));
			m_lblDescription = new JLabel();
			m_lblDescription.setLabelFor(m_table);
		}

		protected void layoutWidgets()
		{
			// Lays out one column with two rows: the label at row 0 keeps its natural size, and
			// the scroll pane at row 1 takes all extra space (weights 1.0, fill BOTH) with 10
			// pixels above it.
			this.setLayout(new GridBagLayout());
			int j = 0;
			//Description label
			this.add(
				m_lblDescription,
				new GridBagConstraints(
					0,
					j++,
					1,
					1,
					0.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0),
					0,
					0));
			this.add(
				m_tableScrollPane,
				new GridBagConstraints(
					0,
					j++,
					1,
					1,
					1.0D,
					1.0D,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(10, 0, 0, 0),
					0,
					0));
		}

		/**
		 * Populates the dialog data
		 */

		public boolean doDataExchange(boolean bInbound) throws MdException
		{
			// Only the outbound direction loads data; setupModel appends to the rows the model
			// already holds and does not clear them.
			if (!bInbound) {
				m_tableModel.setupModel();
				// Sorts on the hidden key column, whose values place the version row before every
				// change row and the lock row after every change row.
				m_table.sort(6, false);
				// With sorting and header selection off, the user cannot reorder the rows, so the
				// numbers written below stay matched to this order.
				m_table.enableSorting(false);
				m_table.enableHeaderColumnSelection(false);

				//Renumber the rows
				Integer row = null;
				// Numbers rows from the bottom up: with 3 rows, i = 1 writes 1 to row index 2 and
				// i = 3 writes 3 to row index 0. These values replace the numbers that setupModel
				// put in column 0.
				for (int i = 1; i <= m_table.getRowCount(); i++) {
					row = new Integer(i);
					m_table.setValueAt(row, m_table.getRowCount() - i, 0);
				}
			}

			// Runs for both directions, so an inbound exchange also refreshes the count text from
			// the current rows.
			m_lblDescription.setText(
				bundle.messageString("ObjectHistoryDialog.Label.Table.fmt.txt",
					String.valueOf(m_table.getRowCount())));

			return true;
		}

		/**
		 * Validates the dialog data.
		 */
		public boolean validateData()
		{
			return true;
		}

	} // end cObjectHistoryPanel

	/**
	 * Table model with seven columns: version, name, description, user, date/time, action and an
	 * unlabeled Double sort key.
	 */
	public static class ObjectHistoryModel extends WATableModel
	{
		private final static int TOTAL_COLS = 7;
		protected CMetadata m_metadata;
		private final ObjectHistoryDialog dialog;

		public ObjectHistoryModel(
			final ObjectHistoryDialog dialog,
			CMetadata metadata)
		{
			super();
			this.dialog = dialog;
			this.m_metadata = metadata;
			// Titles are added in the same order in which insertRow adds row values; the seventh
			// title is empty because that column is hidden.
			columnNames.add(
				dialog.bundle.getString("ObjectHistoryModel.Version.txt"));
			columnNames.add(
				dialog.bundle.getString("ObjectHistoryModel.Name.txt"));
			columnNames.add(
				dialog.bundle.getString(
					"ObjectHistoryModel.Description.txt"));
			columnNames.add(dialog.bundle.getString("ObjectHistoryModel.User.txt"));
			columnNames.add(
				dialog.bundle.getString("ObjectHistoryModel.DateTime.txt"));
			columnNames.add(
				dialog.bundle.getString("ObjectHistoryModel.Action.txt"));
			columnNames.add("");
		}

		/**
		 * Does the work to set up/retrieve the data for this model
		 */
		public void setupModel()
		{
			CMetadata changedMetadata = null;
			boolean isCheckedOut = false;
			try {
				// Retrieve the object's metadata and its changes, only for
				// objects whose FQID contains no '$'
				if (m_metadata != null) {

					// When the FQID contains '$', every fetch below is skipped and the loop reads
					// whatever changes m_metadata already holds. A null m_metadata also skips the
					// fetches, but the getChanges call below then throws, and the outer catch
					// leaves the table empty.
					if (!(m_metadata.getFQID().indexOf('$') > -1)) {

						try {
							// Each fetch error is printed and ignored, so the history is built
							// from whatever did load.
							MetadataUtil.getMetadataAllDepths(
								(Root) m_metadata,
								null,
								null,
								null,
								67108872);
						} catch (MdException mde) {
							mde.printStackTrace();
						}
						// The template and the substitution list are shared by both branches'
						// fetches; the template names Change with ChangeIdentity, which the row
						// loop reads.
						String template =
							"<Templates><Change><ChangeIdentity/></Change></Templates>";
						Vector substVec = new Vector();
						substVec.add("Changes");
						String changeState = "";

						changeState = ((Root) m_metadata).getChangeState();
						// Checkout or Fetch on a copy means the history is read from another object,
						// whose FQID follows the colon of the change state ("Checkout: A5.B6").
						if ((changeState.startsWith("Checkout") || changeState.startsWith("Fetch")) && changeState.indexOf('.') > 0)
						{
							// Once this flag is set, change rows come only from changedMetadata,
							// even if the lookup below returns nothing.
							isCheckedOut = true;
							// Get the associated object id of the CM object.
							String assocMoId = changeState.substring(changeState.indexOf(':') + 1).trim();
							// Use that object id to retrieve metadata for the object.
							String assocMoMdXML =
								"<"
									+ m_metadata.getCMetadataType()
									+ " Id=\""
									+ assocMoId
									+ "\" Name=\"\" ></"
									+ m_metadata.getCMetadataType()
									+ ">";
							// The lookup uses a one-element XML query of the same metadata type
							// with the source id, and only the first object returned is used.
							List checkedoutChanges = null;
							try {
								checkedoutChanges =
									MetadataUtil.getMetadataObjects(
										MdObjectFactory.getStore(),
										assocMoMdXML,
										"",
										67109128);
							} catch (MdException me) {
								me.printStackTrace();
							}

							// If no object comes back, changedMetadata stays null and no change
							// rows are added.
							if (checkedoutChanges != null && checkedoutChanges.size() > 0) {
								changedMetadata = 
									(CMetadata) checkedoutChanges.get(0);

								try {
									MetadataUtil.getMetadataAllDepths(
										(Root) changedMetadata,
										null,
										substVec,
										template,
										67108876);
								} catch (MdException mde) {
									mde.printStackTrace();
								}
							}

						} else // not checked out.
                        {
							try {
								MetadataUtil.getMetadataAllDepths(
									(Root) m_metadata,
									null,
									substVec,
									template,
									67108876);
							} catch (MdException mde) {
								mde.printStackTrace();
							}
						}
					}
				}

				// dtMin and dtMax track the smallest and largest change time seen, and
				// earliestDate keeps the formatted text of the smallest.
				Double dtMax = new Double("0");
				Double dtMin = new Double("0");
				String earliestDate = "";
                AssociationList changes = null;
                if(isCheckedOut == false)
                {   // not checked out: use the changes of m_metadata itself
                    changes = ((Root)m_metadata).getChanges(false);     
                }
                else
                {   // checked out: use the changes of the associated object
                    if (changedMetadata != null)
                        changes = ((Root)changedMetadata).getChanges(false);
                }
				// Each change adds a row numbered i + 1, holding its name, description, identity
				// name and formatted creation time, with the raw time parsed to Double as the sort
				// key. A time that does not parse as a number throws and stops the load at the
				// outer catch.
				for (int i = 0; changes != null && i < changes.size(); i++) {
					Change change = (Change) changes.elementAt(i);
					String changeName = change.getName();
					String changeDesc = change.getDesc();
					Identity changeIdentity = change.getChangeIdentity();
					String changeDate = change.getMetadataCreated();
					String changeUser = changeIdentity.getName();
					Double dtDoubleOriginal = new Double(changeDate);
					String dateStr =
						Util.getFormattedDateStringForDoubleSASDateTimeString(
							changeDate);

					insertRow(
						new Integer(i + 1),
						changeName,
						changeDesc,
						changeUser,
						dateStr,
						dialog.bundle.getString(
							"ObjectHistoryDialog.TableOtherRows.txt"),
						dtDoubleOriginal);

					// The first change seeds both bounds, and later changes only widen them: times
					// 300, 100, 200 give dtMin 100 and dtMax 300.
					if (i == 0) {
						dtMin = dtDoubleOriginal;
						earliestDate = dateStr;
						dtMax = dtDoubleOriginal;
					} else {
						if (dtDoubleOriginal.compareTo(dtMin) < 0) {
							dtMin = dtDoubleOriginal;
							earliestDate = dateStr;
						}
						if (dtDoubleOriginal.compareTo(dtMax) > 0) {
							dtMax = dtDoubleOriginal;
						}
					}
				}

				String name = m_metadata.getName();
				String desc = m_metadata.getDesc();
				String dateStr = "";
				Integer version = new Integer(1);
				Double dtDoubleOriginal;

				// With no change rows, the version row uses the object's own creation time both as
				// its date and as its key.
				if (getRowCount() == 0) {
					// Find the date of this object version.
				
					String creationdate = m_metadata.getMetadataCreated();
					dtDoubleOriginal = new Double(creationdate);
					dateStr =
						Util
							.getFormattedDateStringForDoubleSASDateTimeString(
							creationdate);

					insertRow(
						new Integer(1),
						name,
						desc,
						"",
						dateStr,
						dialog.bundle.getString(
							"ObjectHistoryDialog.TableFirstRow.txt"),
						dtDoubleOriginal);

				} else {
					// Otherwise the version row takes the earliest change's date and the key dtMin
					// - 1, so it sorts before every change: with dtMin 100.5 its key is 99.5.
					dtDoubleOriginal = new Double(dtMin.doubleValue() - 1);
					dateStr = earliestDate;
					insertRow(
						version,
						name,
						desc,
						"",
						dateStr,
						dialog.bundle.getString(
							"ObjectHistoryDialog.TableFirstRow.txt"),
						dtDoubleOriginal);
				}
				// The lock row is added only when the object is locked and the lockedBy id
				// resolves to a Person, whose name fills the User column.
				boolean isLocked = m_metadata.isLocked();
				String lockedBy = "";
				lockedBy = ((Root) m_metadata).getLockedBy();
				if (isLocked) {
					List userList = null;
					String tableUserXML =
						"<Person"
							+ " Id=\""
							+ lockedBy
							+ "\" "
							+ "Name=\"\" ></"
							+ "Person"
							+ ">";
					try {
						userList =
							MetadataUtil.getMetadataObjects(
								MdObjectFactory.getStore(),
								tableUserXML,
								"",
								256);
					} catch (MdException e) {
						e.printStackTrace();
					}

					// If the lookup threw, userList is still null; calling size then throws, and
					// the outer catch ends the load without a lock row.
					if (userList.size() > 0) {
						String lockedByName =
							((Person) userList.get(0)).getName();

						String lastDate = null;
						String changeState =
							((Root) m_metadata).getChangeState();
						// The lock date is the object's own update time when its change state
						// contains "Checked-out to". Otherwise it is the update time of the object
						// whose id follows the first colon, and it stays empty if that lookup
						// finds nothing.
						if (changeState.indexOf("Checked-out to") > -1) {
							lastDate = m_metadata.getMetadataUpdated();
						} else {
							// Get the associated object id of the CM object.
							String assocMoId = changeState.substring(changeState.indexOf(':') + 1).trim();
							// Use that object id to retrieve metadata for the object.
							String assocMoMdXML =
								"<"
									+ m_metadata.getCMetadataType()
									+ " Id=\""
									+ assocMoId
									+ "\" Name=\"\" ></"
									+ m_metadata.getCMetadataType()
									+ ">";
							List checkedoutChanges = null;
							try {
								checkedoutChanges =
									MetadataUtil.getMetadataObjects(
										MdObjectFactory.getStore(),
										assocMoMdXML,
										"",
										67109128);
							} catch (MdException mde) {
								mde.printStackTrace();
							}
							if (checkedoutChanges != null && checkedoutChanges.size() > 0) {
								CMetadata checkMetadata =
									(CMetadata) checkedoutChanges.get(0);
								lastDate = checkMetadata.getMetadataUpdated();
							}
						}
						dateStr = lastDate == null ? "" :
							Util
								.getFormattedDateStringForDoubleSASDateTimeString(
								lastDate);
						// longValue truncates before one is added: with dtMax 300.7 the key is
						// 301.0, which is still above every change key.
						dtDoubleOriginal =
							new Double(dtMax.longValue() + 1);
						insertRow(
							version,
							"",
							"",
							lockedByName,
							dateStr,
							dialog.bundle.getString(
								"ObjectHistoryDialog.LockedRow.txt"),
							dtDoubleOriginal);
					}

				}

			} catch (Exception exc) {
				// Any exception is printed, and the rows inserted before it stay in the model.
				exc.printStackTrace();
			}
		} // end setupModel()

		public int getColumnCount()
		{
			return TOTAL_COLS;
		}

		/**
		 * Appends one row as a list of the seven values in column order, increments instanceCount
		 * and notifies listeners of just the new last row; it always returns true.
		 */
		public boolean insertRow(
			Integer rowNum,
			String name,
			String desc,
			String user,
			String date,
			String action,
			Double dtDouble)
		{
			instanceCount++;
			ArrayList rowData = new ArrayList();
			rowData.add(rowNum);
			rowData.add(name);
			rowData.add(desc);
			rowData.add(user);
			rowData.add(date);
			rowData.add(action);
			rowData.add(dtDouble);
			data.add(rowData);
			fireTableRowsInserted(data.size() - 1, data.size() - 1);

			return true;
		}

	} // end ObjectHistoryModel()

	/** For localization */
	static {
		// Runs once when the class is initialized, before the constructor uses bundle for the
		// title and the model uses it for column and action text.
		bundle = new 
            WAdminResource(com.ralnoro.wadmin.visuals.ObjectHistoryDialog.class);
	}

} // end ObjectHistoryDialog
