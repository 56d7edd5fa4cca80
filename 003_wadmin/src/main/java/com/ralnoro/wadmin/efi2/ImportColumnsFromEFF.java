package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

/**
 *  This class is used for calculating the column metadata for a input
 *  External File.
 */
public class ImportColumnsFromEFF
{
  /** The data model contains all external file information */
  private ExternalTableDataModel m_model;

  /** The imported file's name */
  private String m_fullFileName;

  /** The metadata store in which all columns are created. */
  private MdObjectStore m_store;

  /** External file's delimiter */
  private static String m_delimiter;

  /** Field length for fix length table. */
  private static int m_fieldLength = 200;

  /** The library is used to generate the SAS code */
  private static String metaLib = "work";

  /** The metadata table is used to generate column information. */
  private static String metaTable = "etls_Mta";

  /** The messages created in the import columns process */
  private ArrayList m_alMessages;

  /**
   * Attribute whose value, when it starts with 'n' or 'N', drops that row's column for fixed-width
   * files.
   */
  private static String READFLAG = "READFLAG";

  private static WAdminResource bundle = new WAdminResource(ImportColumnsFromEFF.class);
  /**
   * Creates an object to import columns from exernal file.
   * @param model            The external table file data model
   * @param fullFileName     The external file name
   * @param delimiter        The delimiter of the external file
   * @param store            The repository in which the columns are created.
   */
  public ImportColumnsFromEFF(ExternalTableDataModel model, String fullFileName,
                              String delimiter, MdObjectStore store)
  {
    m_model = model;
    m_fullFileName = fullFileName;
    m_store = store;
    m_alMessages = new ArrayList();

    // m_delimiter is static, so every instance uses the delimiter passed to the most recent
    // constructor. A null delimiter throws NullPointerException on the length check.
    m_delimiter = delimiter;
    if (m_delimiter.length() == 0)
    {
      // An empty delimiter becomes a single blank so the generated delimiter= option is never
      // empty.
      m_delimiter = " ";
    }
  }

  /**
   * This is the main entry for calculating the column metadata for a input
   * External File. First, this method forms a symbol table containing the columns'
   * names in its associated external file.
   * Second, this method calculates the EnternalTable columns' metadata.
   * @exception  SQLException       Thrown if error from reading record.
   * @return                        The list of columns' metadata
   */
  public List getColumns() throws SQLException, WsAppServerFailException,
          WsAppServerCodeException
  {
    // Get metadata table name for generated code
    StringBuffer sb1 = new StringBuffer();
    sb1.append(metaLib);
    sb1.append(".");
    sb1.append(metaTable);
    // Yields "work.etls_Mta", the temporary table that holds one row per column definition.
    String metaTableName = sb1.toString();

    StringBuffer sasCode = new StringBuffer(300);

    // Get first obs, then create file name array and column name array.
    sasCode.append("\ndata _null_;\n");

    // First step: store the record number of the first line that is neither blank nor starts with
    // '#' in &firstobs, then stop. If every line is blank or a comment, &firstobs is never set.
    sasCode.append("infile '");
    sasCode.append(m_fullFileName);
    sasCode.append("' delimiter= '");
    sasCode.append(m_delimiter);
    sasCode.append("' firstobs=1 DSD ; \n");
    sasCode.append("length firstChar $1.;\n");
    sasCode.append("input@1 firstChar; \n");
    sasCode.append("   if (compress(_infile_) NE '' && firstChar NE '#') then do;\n");
    sasCode.append("   call symput('firstobs', _N_);\n");
    sasCode.append("   stop;\n");
    sasCode.append("   end;\n");
    sasCode.append("run;\n");


    // Reads only that header record (firstobs = obs = &firstobs). The trailing @@ makes each field
    // its own observation, so the fields become &col1, &col2, ... and &count ends as the field
    // count. For example, a header "Name,ColumnType,ColumnLength" gives col1..col3 and count=3.
    sasCode.append("\ndata work.etls_nms ;\n");

    sasCode.append("infile '");
    sasCode.append(m_fullFileName);
    sasCode.append("' delimiter= '");
    sasCode.append(m_delimiter);
    sasCode.append("' firstobs=&firstobs");
    sasCode.append(" obs=&firstobs ");
    sasCode.append(" DSD; \n");

    // Header field names are truncated to m_fieldLength characters (200).
    sasCode.append("length Name $");
    sasCode.append(String.valueOf(m_fieldLength));
    sasCode.append(".;  \n");

    sasCode.append("input Name $ @@; \n");
    sasCode.append(
      "call symput ('col' || compress(put(_N_,4.)), Name); \n");
    sasCode.append("call symput('count', _N_); \n");
    sasCode.append("if _N_ = 1 then do; \n");
    // Data rows start on the line right after the header.
    sasCode.append("   ColObs1 = &firstobs+1; \n");
    sasCode.append("   call symput('ColObs1', ColObs1);\n");
    sasCode.append("end; \n\n");
    sasCode.append("run; \n\n");

    // Generate macro to create column temporary table
    sasCode.append("%macro getCols;\n");
    // This is wrapped in a macro because %do loops only run inside a macro definition.
    sasCode.append("data ");
    sasCode.append(metaTableName);
    sasCode.append("; \n");

    sasCode.append("infile '");
    sasCode.append(m_fullFileName);
    sasCode.append("' delimiter='");
    sasCode.append(m_delimiter);
    sasCode.append("' firstobs=&ColObs1");
    // missover leaves trailing variables missing on short lines instead of reading on into the
    // next line.
    sasCode.append(" missover DSD end=endfile ; \n");

    // Define input Cols
    sasCode.append("Length \n");
    // Declares one character variable of length 200 per header field. &&col&i resolves to the
    // value of col1, col2 and so on.
    sasCode.append("%do i = 1 %to &count; \n");
    sasCode.append("&&col&i $");
    sasCode.append(String.valueOf(m_fieldLength) + ". \n");

    sasCode.append("%end; \n");
    sasCode.append("; \n");
    // The loop reads the whole file in one pass of the step. stop then ends the step so it does
    // not iterate again.
    sasCode.append("do while (not endfile); \n");
    sasCode.append("input \n");
    sasCode.append("%do i = 1 %to &count; \n");
    sasCode.append("&&col&i $ \n");
    sasCode.append("%end; \n");
    sasCode.append("; \n");

    // The same skip rule as the first step applies: blank rows and rows whose first field starts
    // with '#' are not output.
    sasCode.append("  if (compress(_infile_) NE '' && substr(&col1,1,1) NE '#') then output;\n");
    sasCode.append("end;\n");
    sasCode.append("stop; \n");

    sasCode.append("run; \n");
    sasCode.append("%mend;\n");
    sasCode.append("%getCols; \n");

    // etls_nms is only needed to set the macro variables, so it is removed in the same submission.
    sasCode.append(genTableDelete("work", "etls_nms"));

    WsAppServer trans = m_model.getAppServer();
    if (trans == null)
    {
      // Without an app server, nothing is submitted and no columns are returned.
      return new ArrayList();
    }
    com.ralnoro.metadata.Util.printOutputln(sasCode.toString());

    trans.close();
    trans.submitSASCode(sasCode.toString());

    // The table's column names are the header fields. Their order matches the value order of every
    // row, so index j pairs each name with its value.
    ArrayList cols =
            (ArrayList)getColumnAttributeNames(metaTableName);
    ArrayList colMetalist;
    try
    {
      colMetalist = (ArrayList)getColumnMetadata(metaTableName);
    }
    catch (SQLException e)
    {
      throw e;
    }

    List lc = new ArrayList(colMetalist.size());

    lc = createColumnMetadataObjects(cols, colMetalist);

    trans.closeSQLConnection();

    // The metadata table is deleted only after all its rows have been read.
    trans.submitSASCode(this.genTableDelete("work", metaTable));

    return lc;
  }

  public String genTableDelete(String libname, String dataname)
  {
    // Builds a PROC DATASETS step that deletes a data set or view from the library. nowarn
    // suppresses the warning when the member does not exist.
    StringBuffer sb = new StringBuffer(200);

    sb.append("proc datasets lib = ");
    sb.append(libname);
    sb.append(" nolist nowarn memtype = (data view);\n");
    sb.append("   delete ");
    sb.append(dataname);
    sb.append(";\n");
    sb.append("quit;\n\n");

    return sb.toString();
  }


  /**
   * This method retrieves the actual column name and attribute names from
   * the database using the metadata table.
   * @param tableName            The name of input table created in data model.
   */
  private List getColumnAttributeNames(String tableName)
          throws WsAppServerFailException
  {
    // SQL errors here are shown to the user rather than thrown, which yields a shorter or empty
    // list.
    ResultSetMetaData rsmd = null;
    int columnCnt = 0;
    String sqlSelect = new StringBuffer().append("select * from ")
            .append(tableName).toString();
    MVAResultSet mva = m_model.getAppServer().submitSQLStatement(sqlSelect);
    if (rsmd == null)
    {
      try
      {
        rsmd = mva.getMetaData();
        columnCnt = rsmd.getColumnCount();
      }
      catch (SQLException e)
      {
        MessageUtil.displayMessage(e.getLocalizedMessage(),
                                   JOptionPane.ERROR_MESSAGE);
      }
    }

    List alc = new ArrayList(columnCnt);
    for (int i = 0; i < columnCnt; i++)
    {
      try
      {
        // JDBC column indexes are 1-based.
        alc.add(rsmd.getColumnName(i+1));
      }
      catch (SQLException e)
      {
        MessageUtil.displayMessage(e.getLocalizedMessage(),
                                   JOptionPane.ERROR_MESSAGE);
      }
    }

    try
    {
      mva.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    return alc;
  }


  /**
   * This method retrieves the columns metadata information from the database using
   * the metadata table.
   * @param tableName            The name of input table created in data model.
   */
  private List getColumnMetadata(String tableName)
          throws SQLException, WsAppServerFailException
  {
    // Unlike getColumnAttributeNames, SQL errors here propagate to the caller.
    ResultSetMetaData rsmd = null;
    int columnCnt = 0;
    String colValue = "";
    ArrayList al = new ArrayList(50);

    String sqlSelect = new StringBuffer().append("select * from ")
            .append(tableName).toString();
    MVAResultSet mva = m_model.getAppServer().submitSQLStatement(sqlSelect);
    if (rsmd == null)
    {
      try
      {
        rsmd = mva.getMetaData();
        columnCnt = rsmd.getColumnCount();
      }
      catch (SQLException e)
      {
        throw e;
      }
    }

    // Each row becomes a list of trimmed strings in table column order.
    while (mva.next())
    {
      ArrayList alc = new ArrayList(columnCnt);
      for (int i = 1; i <= columnCnt; i++)
      {
        colValue = mva.getString(i);
        alc.add(colValue.trim());
      }
      al.add(alc);
    }

    try
    {
      // A failure to close is only printed, because the rows are already collected.
      mva.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    return al;
  }

  /**
   * This method creates columns' metadata.
   * @param attrNames            The column attributes' names.
   * @param colMetalist          The list of columns' metadata.
   */
  private List createColumnMetadataObjects(List attrNames, List colMetalist)
  {
    // Builds one Column per metadata row and fills it from the attribute and value pairs. Rows
    // without a resulting SASColumnName, or excluded by the read flag, are deleted and reported.
    String tab = "    ";
    String space = " ";

    List colMetaObjlist = new ArrayList();
    boolean isColumn = true;

    for (int i = 0; i < colMetalist.size(); i++)
    {
      // Created in the store before its attributes are read, so a rejected row must delete this
      // object again.
      Column col =
              (Column)MdObjectFactory.createComplexMetadataObject(m_store,
              new StringBuffer().append("Column").append(String.valueOf(i+1)).toString(),
              "Column",
              m_model.getExternalTable().getRepositoryID());

      // Reset for each row, because only that row's read flag may clear it.
      isColumn = true;

      List ac = (ArrayList)colMetalist.get(i);
      for (int j = 0; j < attrNames.size(); j++)
      {
        String colName = (String)attrNames.get(j);
        colName = colName.trim();
        String colValue = (String)ac.get(j);
        try
        {
          // Attribute names match case-insensitively. An empty numeric value leaves the Column's
          // default. A non-numeric value throws NumberFormatException, which is reported below,
          // and the remaining attributes of the row are still processed.
          if (colName.equalsIgnoreCase("BeginPosition"))
          {
            if (colValue.length()>0)
            {
              col.setBeginPosition(Integer.parseInt(colValue));
            }
          }
          else if (colName.compareToIgnoreCase("ColumnLength") ==0)
          {
            if (colValue.length()>0)
            {
              col.setColumnLength(Integer.parseInt(colValue));
            }
          }
          else if (colName.equalsIgnoreCase("ColumnName"))
          {
            col.setColumnName(colValue);
          }
          else if (colName.equalsIgnoreCase("ColumnType"))
          {
            col.setColumnType(colValue);
          }
          else if (colName.equalsIgnoreCase("Desc"))
          {
            col.setDesc(colValue);
          }
          else if (colName.equalsIgnoreCase("EndPosition"))
          {
            if (colValue.length() > 0)
            {
              col.setEndPosition(Integer.parseInt(colValue));
            }
          }
          else if (colName.equalsIgnoreCase("IsDiscrete"))
          {
            if (colValue.length() > 0)
            {
              col.setIsDiscrete(Integer.parseInt(colValue));
            }
          }
          else if (colName.equalsIgnoreCase("IsNullable"))
          {
            if (colValue.length() > 0)
            {
              col.setIsNullable(Integer.parseInt(colValue));
            }
          }
          else if (colName.equalsIgnoreCase("Name"))
          {
            col.setName(colValue);
          }
          else if (colName.equalsIgnoreCase("SASAttribute"))
          {
            col.setSASAttribute(colValue);
          }
          else if (colName.equalsIgnoreCase("SASColumnLength"))
          {
            if (colValue.length() > 0)
            {
              col.setSASColumnLength(Integer.parseInt(colValue));
            }
          }
          else if (colName.equalsIgnoreCase("SASColumnName"))
          {
            col.setSASColumnName(colValue);
          }
          else if (colName.equalsIgnoreCase("SASColumnType"))
          {
            if (colValue.length() > 0)
            {
              // Only the first character is kept, uppercased. For example, "numeric" becomes "N"
              // and "char" becomes "C".
              col.setSASColumnType(colValue.substring(0, 1).toUpperCase());
            }
          }
          else if (colName.equalsIgnoreCase("SASExtendedColumnType"))
          {
            col.setSASExtendedColumnType(colValue);
          }
          else if (colName.equalsIgnoreCase("SASExtendedLength"))
          {
            col.setSASExtendedLength(colValue);
          }
          else if (colName.equalsIgnoreCase("SASFormat"))
          {
            col.setSASFormat(colValue);
          }
          else if (colName.equalsIgnoreCase("SASInformat"))
          {
            col.setSASInformat(colValue);
          }
          else if (colName.equalsIgnoreCase("SortOrder"))
          {
            col.setSortOrder(colValue);
          }
          else if (colName.equalsIgnoreCase("SummaryRole"))
          {
            col.setSummaryRole(colValue);
          }
          else if (colName.equalsIgnoreCase(this.READFLAG))
          {
            // A read flag starting with 'n' excludes the column for fixed width files
            if (colValue.length() >0)
            {
              if (m_model.isFixedWidth() &&
                  (colValue.charAt(0) == 'n' ||colValue.charAt(0) == 'N'))
                  {
                    isColumn = false;
                  }
            }
          }
          else
          {
            // Unknown attributes are reported once, for the first row only
            if (i==0)
            {
              boolean added = m_alMessages.add(new ImportColumnsMessage(i + 1,
                      j +1, colName, "",
                      bundle.getString("ImportColumnsFromEFF.Error.InvalidAttribute.txt"),
                      2, false));
              StringBuffer tempStr = new StringBuffer(100);
              tempStr.append(bundle.getString("ImportColumnsFromEFF.Error.InvalidAttribute.txt"));
              tempStr.append(tab);
              tempStr.append(bundle.getString("ImportColumnsFromEFF.Row.txt"));
              tempStr.append(space + (i + 1));
              tempStr.append(tab);
              tempStr.append(bundle.getString("ImportColumnsFromEFF.Column.txt"));
              tempStr.append(space + (j + 1));
              tempStr.append(tab);
              tempStr.append(bundle.getString("ImportColumnsFromEFF.ColumnAttribute.txt"));
              tempStr.append(space);
              tempStr.append(colName);
              Util.printOutputln(tempStr.toString());
            }
          }
        }
        catch (NumberFormatException e)
        {
          // The message carries the 1-based row and column plus the offending value. The same text
          // is also echoed to the output.
          boolean added = m_alMessages.add(new ImportColumnsMessage(i + 1, j + 1,
                  colName, colValue,
                  bundle.getString("ImportColumnsFromEFF.Error.IntegerValueExpected.txt"),
                  2, true));

          StringBuffer tempStr = new StringBuffer(100);
          tempStr.append(bundle.getString("ImportColumnsFromEFF.Error.IntegerValueExpected.txt"));
          tempStr.append(tab);
          tempStr.append(bundle.getString("ImportColumnsFromEFF.Row.txt"));
          tempStr.append(space + (i + 1));
          tempStr.append(tab);
          tempStr.append(bundle.getString("ImportColumnsFromEFF.Column.txt"));
          tempStr.append(space + (j + 1));
          tempStr.append(tab);
          tempStr.append(bundle.getString("ImportColumnsFromEFF.ColumnAttribute.txt"));
          tempStr.append(space);
          tempStr.append(colName);
          tempStr.append(tab);
          tempStr.append(bundle.getString("ImportColumnsFromEFF.ColumnValue.txt"));
          tempStr.append(space);
          tempStr.append(colValue);
          Util.printOutputln(tempStr.toString());
        }
      }
      /*
       *  At this point, we have one column's metadata.
       *  Next, check if end position greater end start position,
       *  then check if name, type, length, etc are consistent.
       */
      this.checkEndPosnGreaterThanBeginPosn(col, (i + 1));
      // The names are filled in before the check below, so a row with only ColumnName or Name
      // still survives. The length is derived after the end position has been corrected.
      this.updateSASColumnName(col);
      this.updateSASColumnLength(col);

      // A column is kept only with a non-empty SASColumnName and when its read flag did not
      // exclude it.
      if (col.getSASColumnName().length() != 0 && isColumn)
      {
        colMetaObjlist.add(col);
      }
      else
      {
        col.delete();
        boolean added = m_alMessages.add(new ImportColumnsMessage(i + 1, 0,
                "SASColumnName", "",
                bundle.getString("ImportColumnsFromEFF.Error.NoName.txt"),
                2, true));
      }
    }

    return colMetaObjlist;
  }


  /**
   * Check if the column's endposition value greater than its beginposition value,
   * If not, insert an error into m_alMessages, and correct it by set endposition
   * value to its beginposition value.
   *
   * @param  col    The column to be checked
   * @param  pos    The row number of the column
   */
  private void checkEndPosnGreaterThanBeginPosn(Column col, int pos)
  {
    // If the end is before the begin, the end is set to the begin. For example, begin 10 and end 5
    // becomes end 10, and the message reports 5 and 10.
    if (col.getEndPosition() < col.getBeginPosition())
    {
      int bPosn =  col.getBeginPosition();
      String ePosn = String.valueOf(col.getEndPosition());
      col.setEndPosition(bPosn);

      String msg =bundle.messageString("ImportColumnsFromEFF.Error.StartEndPosn.fmt.txt",
              ePosn, String.valueOf(bPosn));
      boolean added = m_alMessages.add(new ImportColumnsMessage(pos, 0,
              "EndPosition",
              ePosn,
              msg,
              2,
              true));
    }
  }


  /**
   * Update column name When column name is empty.
   * @param  col    The column to be updated
   */
  private void updateSASColumnName(Column col)
  {
    // Each of SASColumnName, ColumnName and Name is filled from the others when empty, then Name
    // is forced to equal SASColumnName. For example, only ColumnName "AGE" gives "AGE" in all
    // three. If all three are empty, SASColumnName stays empty.
    if (col.getSASColumnName().length() == 0)
    {
      if (col.getColumnName().length() > 0)
      {
        col.setSASColumnName(col.getColumnName());
      }
      else
      {
        col.setSASColumnName(col.getName());
      }
    }

    if (col.getColumnName().length() == 0)
    {
      if (col.getSASColumnName().length() > 0)
      {
        col.setColumnName(col.getSASColumnName());
      }
      else
      {
        col.setColumnName(col.getName());
      }
    }

    if (col.getName().length()==0)
    {
      if (col.getSASColumnName().length() > 0)
      {
        col.setName(col.getSASColumnName());
      }
      else
      {
        col.setName(col.getColumnName());
      }
    }

    if (col.getName().compareTo(col.getSASColumnName()) != 0)
    {
        col.setName(col.getSASColumnName());
    }

  }


  /**
   * Update column length When column length is zero.
   * @param  col    The column to be updated
   */
  private void updateSASColumnLength(Column col)
  {
    // Each length is copied from the other when it is zero.
    if ((col.getSASColumnLength() == 0) && (col.getColumnLength() > 0))
    {
      col.setSASColumnLength(col.getColumnLength());
    }

    if ((col.getColumnLength() == 0) && (col.getSASColumnLength() > 0))
    {
      col.setColumnLength(col.getSASColumnLength());
    }

    // Column type 1 is character, 2 is numeric
    if (col.getColumnType() == 1)
    {
      // A character length is derived from the positions. For example, begin 5 and end 12 gives 8.
      if ((col.getSASColumnLength() == 0) && (col.getEndPosition() > 0)
          && (col.getBeginPosition() > 0))
      {
        col.setSASColumnLength(col.getEndPosition() - col.getBeginPosition() +
                               1);
      }
    }
    else if (col.getColumnType() == 2)
    {
      // Numeric lengths are clamped to the range 3 to 8. A zero length is left for the default
      // below.
      if (col.getSASColumnLength() > 8)
      {
        col.setSASColumnLength(8);
      }
      else if (col.getSASColumnLength() > 0 && col.getSASColumnLength() < 3)
      {
        col.setSASColumnLength(3);
      }
    }

    // Any length still zero defaults to 8.
    if (col.getSASColumnLength() == 0)
    {
      col.setSASColumnLength(8);
    }
  }


  /**
  * Set the messages list of importing columns.
  * @param msgs    New messages list
  */
  public void setMessagesList(List msgs)
  {
    // The list must be an ArrayList, otherwise a ClassCastException is thrown. Later messages are
    // added to the given list.
    m_alMessages = (ArrayList)msgs;
  }


  /**
  * Get the messages list of importing columns.
  */
  public List getMessagesList()
  {
    return m_alMessages;
  }
}
