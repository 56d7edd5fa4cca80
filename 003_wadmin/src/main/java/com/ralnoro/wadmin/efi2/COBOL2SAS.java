package com.ralnoro.wadmin.efi2;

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

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

/**
 * The class generates the code necessary for all of the COB2SAS functions
 * and submits it through the WsAppServer.
 */
public final class COBOL2SAS
   {
   private static WAdminResource bundle = new WAdminResource(
                                 COBOL2SAS.class );

   private WsAppServer m_wsAppServer;
   private String m_effDirectory;
   private String m_sasLogDirectory;
   private String m_cob2sasLocation;
   private String m_strOS;
   private String m_SASOptions;
   private String m_logFileName;
   /**
    * These column names appear both in the generated SAS code and in the result set reads;
    * renaming one side breaks the other.
    */
   private static String SASColumnSourceFile="sourcefile";
   private static String SASColumnEFF_File  = "filename";
   private static String SummaryOutputDataset="work.etls_smy";

   public COBOL2SAS( WsAppServer argWsAppServer )
      {
      m_wsAppServer = argWsAppServer;
      }

   /**
    * setEFFDirectory - Saves to member (class) variable, m_effDirectory
    *                The parameter argEFFDirectory is a String containing
    *                the path for the output of the EFFs.
    */
   public void setEFFDirectory( String argEFFDirectory )
      {
      // A trailing separator is ensured here, so "C:\eff" is stored as "C:\eff\".
      m_effDirectory = completeDirectory( argEFFDirectory );
      }

   /**
    * setSASLogDirectory - Saves to member (class) variable, m_sasLogDirectory
    *                The parameter argSASLogDirectory is a String containing
    *                the path for the output of the sas spool;
    *                actual log file will have same base name as the
    *                first input file.
    */
   public void setSASLogDirectory( String argSASLogDirectory )
      {
      m_sasLogDirectory = completeDirectory( argSASLogDirectory );
      }

   /**
    * setSASOptions - Saves to member (class) variable, m_SASOptions
    *                The parameter argSASOptions is a String containing
    *                the options intended for the submit directive.
    *
    */
   public void setSASOptions( String argSASOptions )
      {
      m_SASOptions = argSASOptions;
      }

  /**
    * setCOB2SASLocation - Saves to member (class) variable, m_cob2sasLocation
    *                The parameter argCOB2SASLocation is a String containing
    *                the full path file name of the running cob2sas module
    */
   public void setCOB2SASLocation( String argCOB2SASLocation )
      {
      m_cob2sasLocation = argCOB2SASLocation;
      }

   /**
    * setOperatingSystem - Saves to member (class) variable, m_strOS
    *                The parameter is a String containing
    *                the operating system where the sas workspace server
    *                is running.
    */
   public  void  setOperatingSystem( String argEFFOS )
      {
      m_strOS = argEFFOS;
      }

   /**
    * setLogFileName - Prefixes argLogFileName with the SAS log directory
    *                    to build the actual logFileName to be used by the
    *                    SASLog review functionality. It is set from the
    *                    first entry in the list and is used for the whole run.
    */
   public void  setLogFileName( String argLogFileName )
      {
      // setSASLogDirectory must be called first, because StringBuffer appends "null" for a null
      // String. For example, "/logs/" plus "acct.log" gives "/logs/acct.log".
      StringBuffer code = new StringBuffer();
      code.append( m_sasLogDirectory );
      code.append( argLogFileName );
      m_logFileName = code.toString();
      }

   /**
    * getLogFileName - Returns member variable, m_logFileName.
    *
    * @return String contains property set by setLogFileName().
    */
   public String getLogFileName()
      {
      return m_logFileName;
      }

   /**
    * submitCOB2SASCode - Calls method to build code for the argCOB2SASList.
    *                     Request sent to the workspace server.
    *
    * @param argCOB2SASList - List Object containing the names of all of copybooks
    *                        to translate.
    *
    * @throws WsAppServerCodeException -  Thrown by WsAppServer.submitSASCode
    *                                     to allow calling method to issue popup.
    *
    */
   public void submitCOB2SASCode( DefaultListModel argCOB2SASList )
                       throws  WsAppServerCodeException,
                               WsAppServerFailException
      {
      StringBuffer code = new StringBuffer();

      String strOutputFileName;
      // All copybooks go into one buffer that is submitted once. An empty list submits empty code
      // and leaves the log name unset.
      for ( int i=0; i < argCOB2SASList.size(); i++ )
         {
         strOutputFileName = getFileNameWithoutDotAndType( ( String )argCOB2SASList.get( i ) );

         // the log file is named after the first copybook
         if ( i==0 )
           {
              setLogFileName( strOutputFileName +".log" );
           }

         // Per copybook the order is: run cob2sas, reduce perm.dictnry into work.etls_mod, then
         // append that to work.etls_all.
         buildCOB2SASCode(  code, ( String )argCOB2SASList.get( i ), strOutputFileName );
         cleanseCOB2SASResults( code, ( String )argCOB2SASList.get( i ), strOutputFileName );
         appendDatasets( code );
         }

         submitSASCode( code );
      }

   /**
    * getFileNameWithoutDotAndType - Called by the submitCOB2SASCode to form the
    *                                base name of the output file.
    *
    * @param argCOB2SASEFFName - String containing the name of the file that contains a
    *                            copybook.
    * @return String with the file name stripped of its path and type.
    *
    */
   public String getFileNameWithoutDotAndType( String argCOB2SASEFFName )
      {
      String argCOB2SASEFFNameOriginal = argCOB2SASEFFName;

      String strSeparator = getFileSeparator( argCOB2SASEFFName );

      int index=-1;
      if ( strSeparator != "" )
         {
         // the file name follows the last separator
         index = argCOB2SASEFFName.lastIndexOf( strSeparator );
         }

      // With a dot separator the last dot is taken as the type, so the base name lies between the
      // last two dots. For example, "USER.COBOL.COPY" gives index 10, then 4, then 5, and the
      // result is "COBOL".
      if ( strSeparator.equals( "." ) )
         {
         // separator is '.', most likely an MVS dataset name
         index = argCOB2SASEFFName.substring( 0, index ).lastIndexOf( strSeparator );
         }

      // When no separator is found, index stays -1 and becomes 0, so the name is taken from its
      // start.
      index = index+1;  // skip the separator itself

      // assume rightmost dot indicates what we don't want added into the DDname.
      int EFDitemEnd;
      // For "C:\cpy\acct.cbl" the start is 7 and the end is 11, giving "acct". A dot in the folder
      // part, or at the start of the file name, is not treated as a type.
      if ( argCOB2SASEFFName.lastIndexOf( '.' ) > index )
         {
         EFDitemEnd = argCOB2SASEFFName.lastIndexOf( '.' );
         }
      else
         {
         EFDitemEnd = argCOB2SASEFFName.length();
         }

      String EF = "";
      if ( EFDitemEnd > 0 )
         {
         EF = argCOB2SASEFFName.substring( index, EFDitemEnd );
         }
      else
         {
         EF = argCOB2SASEFFName.substring( index, argCOB2SASEFFName.length() );
         }

      return EF;
      }

   /**
    * completeDirectory - Makes sure the directory path ends with its
    *                     file separator; a path without any separator
    *                     is returned unchanged.
    *
    * @param strfDir - the directory path as entered by the user.
    *
    * @return the path ending with its separator.
    */
   public static String completeDirectory( String strfDir )
      {
      String strDir = strfDir;

      int  index = -1;

      String strSeparator = getFileSeparator(strDir);
      // Without a separator the path is returned unchanged.
      if (strSeparator.length() == 0)
         { // no separator found
         return  strDir;
         }

      index = strDir.lastIndexOf( strSeparator );
      // A copy of the separator found is appended: "/u/eff" becomes "/u/eff/", and "USER.EFF"
      // becomes "USER.EFF.".
      if ( index != (strDir.length()-1) )
         {
         StringBuffer sbDir = new StringBuffer();
         sbDir.append( strDir );
         sbDir.append( strDir.substring( index, index+1 ) );

         strDir = sbDir.toString();
         }
      return strDir;
      }

   /**
    * getFileSeparator - Determines the file separator used in strfFile:
    *                    backslash, slash or dot, in that order.
    * @param strfFile - the file or directory name to test
    *
    * @return
    *       the separator found, or an empty String after showing a message.
    */
   public static String getFileSeparator( String strfFile )
      {
      String strFile = strfFile;

      String   strValue = "";
      int index;

      // The order of checks matters: backslash, then slash, then dot. So "/u/a.b" yields "/", and
      // a name counts as dot-separated only when it has no slash of either kind.
      index = strFile.indexOf( "\\" );
      if ( index >= 0 )
         {
         return "\\";
         }

      index = strFile.indexOf( "/" );
      if ( index >= 0 )
         {
         return "/";
         }

      index = strFile.indexOf( "." );
      if ( index >= 0 )
         {
         return ".";
         }
      else
        {
        // Each call that finds no separator shows a warning dialog, including calls made through
        // completeDirectory and getFileNameWithoutDotAndType.
        MessageUtil.displayMessage( bundle.messageString( "COBOL2SAS.Error.FileSeparator.fmt.txt", strfFile ), JOptionPane.WARNING_MESSAGE );
        return strValue;
        }
      }

   /**
    * buildCOB2SASCode - private member method to build the filename and
    *                    libname statements and the cob2sas include for
    *                    one copybook.
    *
    * @param codeSB - StringBuffer object the generated code is appended to.
    *
    */
   private void buildCOB2SASCode( StringBuffer codeSB, String argCOB2SASList, String argCOB2SASEFFName )
      {
      // filename statements for the cob2sas module and the input copybook
      codeSB.append( "\nfilename cob2sas '" );
      codeSB.append( m_cob2sasLocation );
      codeSB.append( "'; \n" );
      codeSB.append( "\n" );
      codeSB.append( "filename incobol '" );
      codeSB.append( argCOB2SASList );
      codeSB.append( "';\n" );

      int EFDitemEnd = m_effDirectory.length();

      // This is true only when the last character is a dot, which completeDirectory adds to a
      // dataset name. It is dropped so "(member)" follows directly. This rewrites m_effDirectory
      // itself, so getFilenamesFromSummaryDataset later sees the shortened value.
      if ( m_effDirectory.indexOf( ".", EFDitemEnd -1 ) > 0 )
         {
         m_effDirectory = m_effDirectory.substring( 0, EFDitemEnd -1 );
         }

      codeSB.append( "filename outsas  '" );
      codeSB.append( m_effDirectory );
      // "mvs:" is matched case-insensitively. A partitioned dataset gets the member in
      // parentheses; otherwise the base name plus ".out" is used.
      if ( m_effDirectory.toLowerCase().indexOf( "mvs:" ) >= 0 )
         {
          // output is an MVS partitioned dataset
          codeSB.append( "(" );
          codeSB.append( argCOB2SASEFFName );
          codeSB.append( ")" );
          }
      else
          {
          codeSB.append( argCOB2SASEFFName );
          codeSB.append( ".out" );
          }
      codeSB.append( "'  ; \n" );

      codeSB.append( "libname  perm '" );
      try
        {
          // perm points at the work library's path. If the lookup fails, a message is shown and
          // the statement is still emitted with an empty path.
          codeSB.append( m_wsAppServer.getLibraryPath( "work" ) );
        }
      catch ( WsAppServerFailException e )
        {
         MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }

      codeSB.append( "'  ; \n" );
      // m_SASOptions and m_strOS are inserted as given, so both must be set before submitting.
      codeSB.append( m_SASOptions );
      codeSB.append( ";\n" );

      codeSB.append( "%include cob2sas( " + m_strOS + " );\n" );
      codeSB.append( "run;\n\n" );
      }

   /**
    * cleanseCOB2SASResults - private member method to cleanse the cob2sas
    *                      dictionary output of unwanted columns and rows
    *                      and derive the column attributes.
    *
    * @param codeSB - pointer to StringBuffer object; StringBuffer holds all
    *                 of the generated code for the input copy books.
    *
    */
   private void cleanseCOB2SASResults( StringBuffer codeSB, String argCOB2SASEFFFileName, String argCOB2SASEFFName )
      {

      codeSB.append( "data work.etls_mod; \n" );
      codeSB.append( "  attrib " );
      codeSB.append( SASColumnSourceFile );
      codeSB.append( " length=$80;\n" );
      codeSB.append( "  set perm.dictnry \n" );
      codeSB.append( "      ( rename=( newname=sascolumnname \n" );
      codeSB.append( "            infmt=sasinformat \n" );
      codeSB.append( "         atbyte=BeginPosition \n" );
      codeSB.append( "            bytes=sascolumnlength ) ); \n" );
      // SAS drop affects only the output dataset, so usage is still readable by the test on the
      // next line.
      codeSB.append( "  drop level nst_dpth dataname usage picture ocr_base itm_disp ocr_val rdf_name; \n" );
      codeSB.append( "  if upcase(usage)='GROUP' then delete; \n" );
      // This is computed from the byte length before numeric lengths are reset to 8. For example,
      // BeginPosition 11 with length 4 gives EndPosition 14.
      codeSB.append( "  EndPosition = BeginPosition+SASColumnLength-1; \n" );
      codeSB.append( "  if trim( " );
      codeSB.append( SASColumnEFF_File );
      codeSB.append( " ) = '' then \n" );
      codeSB.append( "         " + SASColumnEFF_File + " = '" + argCOB2SASEFFName  + "' ; \n" );
      // The translate runs for every row, not only defaulted ones, because the if ends at the
      // preceding semicolon. "ACCT-REC" becomes "ACCT_REC".
      codeSB.append( "        " + SASColumnEFF_File + "=translate( " + SASColumnEFF_File + ",'_','-' ); \n" );
      codeSB.append( "SASColumnType='N';\n" );
      codeSB.append( "if substr( sasinformat,1,1 ) = '$' then sascolumntype='C';\n" );
      codeSB.append( "if SASColumnType='N' then sascolumnlength=8;\n" );
      codeSB.append( SASColumnSourceFile );
      codeSB.append( "  ='" );
      codeSB.append( argCOB2SASEFFFileName );
      codeSB.append("';\n");
      codeSB.append( "run; \n\n" );
      }

   /**
    * appendDatasets - private member method to append every new Dataset to the first one.
    *                  This dataset will be used as a current and all-encompassing master of
    *                  all the property derivations of the list of copybooks.
    *
    * @param codeSB - pointer to StringBuffer object; StringBuffer holds all
    *                 of the generated code for the input copy books.
    *
    */
   private void appendDatasets( StringBuffer codeSB )
      {
      // The first append creates work.etls_all; later appends add rows, so rows from every
      // copybook in the run accumulate there.
      codeSB.append( "proc append base=work.etls_all data=work.etls_mod; \n" );
      codeSB.append( "run; \n\n" );
      }

public void sortAndSummarize() throws  WsAppServerCodeException, WsAppServerFailException
   {
   StringBuffer code = new StringBuffer();

   // Sorting by sourcefile, filename and BeginPosition is required by the BY group in proc
   // summary. work.etls_srt is also the input of writeOutCSVFiles, so this method must run before
   // both readers.
   code.append( "proc sort data=work.etls_all out=work.etls_srt; \n" );
   code.append( "   by " );
   code.append( SASColumnSourceFile );
   code.append( " " );
   code.append( SASColumnEFF_File );
   code.append(" BeginPosition; \n");
   code.append( "run; \n\n" );

   code.append( "\nproc summary data=work.etls_srt; \n" );
   code.append( "by ");
   code.append( SASColumnSourceFile );
   code.append( " " );
   code.append( SASColumnEFF_File );
   code.append( "; \n" );
   // There is one output row per sourcefile and filename pair. Its _freq_ counts that pair's rows,
   // which are the field rows left after group items were deleted.
   code.append( "output out = " );
   code.append( SummaryOutputDataset );
   code.append( "; \n" );
   code.append( "run; \n\n" );

   submitSASCode( code );
   }

public List getFilenamesFromSummaryDataset()
      throws SQLException, WsAppServerFailException
   {
   List filenames = new ArrayList( 10 );

   String tableName = SummaryOutputDataset;
   String statement = "select * from " + tableName;
   MVAResultSet rs = m_wsAppServer.submitSQLStatement( statement );
   while ( rs.next() )
      {
      // The values are trimmed because SAS character values are padded to the column length.
      String sourcefile = rs.getString( SASColumnSourceFile ).trim();
      String filename   = rs.getString( SASColumnEFF_File ).trim();
      int frequency  = rs.getInt( "_freq_" );
      StringBuffer    csvFilename = new StringBuffer();

      if ( m_effDirectory.toLowerCase().indexOf( "mvs:" ) >= 0 )
         {
         // MVS member names are at most 8 characters
         csvFilename.append( m_effDirectory );
         csvFilename.append( "(" );
         if ( filename.length() > 8 )
            {
            // For example, "CUSTOMERREC" becomes member "CUSTOMER".
            csvFilename.append( filename.substring( 0, 8 ) );
            }
         else
            {
            csvFilename.append( filename );
            }
         csvFilename.append( ")" );
         }
      else
         {
         // Outside MVS the CSV path is directory, then filename, then ".csv", unlike the ".out"
         // name given to outsas.
         csvFilename.append( m_effDirectory );
         csvFilename.append( filename );
         csvFilename.append( ".csv" );
         }

      COB2SASRunResultFileStructure ifSummaryResult = new COB2SASRunResultFileStructure( sourcefile, filename, csvFilename.toString(), frequency );

      filenames.add( ifSummaryResult );
      }
   rs.close();
   return filenames;
   }

public void writeOutCSVFiles( List listSASFiles )
      throws WsAppServerCodeException, WsAppServerFailException
   {
   StringBuffer code = new StringBuffer();

   for ( int i=0; i<listSASFiles.size(); i++ )
      {
      // One ds2csv call is generated per entry, keeping only rows whose filename equals the
      // entry's descriptor and writing to the entry's CSV path.
      code.append( "data _null_; \n" );
      code.append( "  %ds2csv ( data=work.etls_srt, runmode=b,  \n" );
      code.append( "           csvfile='" );
      code.append( ( ( COB2SASRunResultFileStructure )listSASFiles.get( i ) ).getCSVFilePath()  );
      code.append( "',\n" );
      code.append( "           var=sascolumnname  sascolumntype BeginPosition EndPosition sascolumnlength sasinformat, \n" );
      code.append( "           where=( " );
      code.append( SASColumnEFF_File );
      code.append( "='" );
      code.append( ( ( COB2SASRunResultFileStructure )listSASFiles.get( i ) ).getfileDescriptor() );
      code.append( "' ) \n" );
      code.append( "          ); \n" );
      code.append( "run; \n" );
      }

   submitSASCode( code );
   }

private void submitSASCode( StringBuffer code )
           throws WsAppServerCodeException, WsAppServerFailException
   {
   SASCodeGeneration rgSasCodeGen = new SASCodeGeneration();
   rgSasCodeGen.addSourceCode( code );
   m_wsAppServer.submitSASCode(rgSasCodeGen.getSource() );
   }
}
