package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *  This class actually determines the names and data types of columns for
 *  an external file.
 */
public class ImportColumnsFromHeader
{
  /** The data model that contains all external file information */
  private ExternalTableDataModel m_model;

  /**
   * Record number of the header line, used as the INFILE start record.
   */
  private int m_headerLine;

  /**
   * This is keyed to ImportColumnsFromEFF, so both classes read the same resource bundle.
   */
  private static WAdminResource bundle = new WAdminResource(ImportColumnsFromEFF.class);
  /**
   * Creates an object to read an external file.
   * @param model           The external table data model
   * @param headerLineNum   The column header line of the external file
   */
  public ImportColumnsFromHeader(ExternalTableDataModel model, int headerLineNum)
  {
    m_model = model;
    m_headerLine = headerLineNum;
  }



  /**
   * Reads the column names from the header line of the associated external file.
   * @exception  SQLException       Thrown if error from reading record.
   * @return                        The list of column names
   */
  public List getColumnNames() throws SQLException, WsAppServerFailException,
          WsAppServerCodeException
  {
    SASCodeGeneration sas = new SASCodeGeneration();
    sas.addSourceCode("data work.colsTable ;\n");

    int currentStartRecord = m_model.getStartRecord();
    int currentNumObservations = m_model.getNumberObservations();
    boolean missoverFlag = m_model.isMissover();
    String currentInfileOptionsText = m_model.getInfileOptionsText();
    try
    {
      // Set the start record, the number of observations and other INFILE options for
      // generating the correct INFILE statement for the import header dialog
      m_model.setStartRecord(m_headerLine);
      m_model.setNumberObservations(1);
      m_model.setInfileOptions("");
      if (missoverFlag == true)
      {
        m_model.setMissover(false);
      }
      // Add the INFILE statement that will be used to read the existing file
      sas.addSourceCode(m_model.getInfileStatement());
    }
    catch (MdException mde)
    {
      MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
      return new ArrayList();
    }
    finally
    {
      m_model.setStartRecord(currentStartRecord);
      m_model.setNumberObservations(currentNumObservations);
      m_model.setInfileOptions(currentInfileOptionsText);
      if (missoverFlag == true)
      {
        m_model.setMissover(true);
      }
    }

    int numCols = 0;
    sas.addSourceCode("\n\n");
    if (m_model.isDelimited() == true)
    {
      // Each delimited field becomes one observation, with names cut to 32 characters.
      sas.addSourceCode("length Name $32.; \n");
      sas.addSourceCode("input Name $ @@; \n");
      sas.addSourceCode("run;\n");
    }
    else
    {
      List cols = m_model.getColumns();
      if (!cols.isEmpty())
      {
        // numCols ends as cols.size()+1. The read loop below runs j from 1 to numCols-1, giving
        // one value per column. For example, 3 columns give numCols 4 and j from 1 to 3.
        for (int i = 0; i < cols.size(); i++)
        {
          if (i == 0)
          {
            numCols = numCols + 1;
          }
          numCols = numCols + 1;
        }

        for (int i = 0; i < cols.size(); i++)
        {
          Column col = (Column)cols.get(i);
          if (i == 0)
          {
            sas.addSourceCode("input \n");
          }

          sas.indent();
          sas.addSourceCode("@  ");
          sas.addSourceCode(String.valueOf(col.getBeginPosition()));

          // Each field is read at its begin position with width end-begin+1 into Name0, Name1 and
          // so on. For example, begin 1 and end 10 gives $10.
          int length = col.getEndPosition() - col.getBeginPosition() + 1;
          sas.addSourceCode(" Name" + i + " $" + length + ". \n");
          sas.unIndent();
        }
        sas.unIndent();
        sas.addSourceCode(";\n run;\n");
      }
    }

    Util.printOutputln(sas.getSource());

    WsAppServer trans = m_model.getAppServer();
    if (trans == null)
    {
      // Without an app server, no code is submitted and no names are returned.
      return new ArrayList();
    }

    trans.submitSASCode(sas.getSource());
    String dselectStmt;
    if (m_model.isDelimited() == true)
    {
      dselectStmt = "Select Name from work.colsTable ;";
    }
    else {
      dselectStmt = "Select * from work.colsTable ;";
    }
    MVAResultSet mva = trans.submitSQLStatement(dselectStmt);

    List data = new ArrayList(100);
    if (m_model.isDelimited() == true)
    {
      while (mva.next())
      {
        String column = mva.getString(1);
        data.add(column.trim());
      }
    }
    else
    {
      // The single header row's values are added in column order.
      while (mva.next())
      {
        for (int j = 1; j < numCols; j++)
        {
          String column = mva.getString(j);
          data.add(column.trim());
        }
      }
    }

    try
    {
      mva.close();
    }
    catch (SQLException e)
    {
      Util.printStackTrace();
    }

    return data;
  }

}
