/*
 * Loads metadata from the repositories offered by an IOMI connection provider into the shared
 * ETLObjects singleton, then links and trims it for job documentation. init must run first: it
 * connects, prepares ETLObjects, records a few attributes per repository and loads tables, jobs,
 * libraries and columns from each repository. createCrossReferences then works on those lists. It
 * resolves folder tree paths, ties columns, libraries and jobs back to the tables that reference
 * them and keeps only those, looks up indexes, information maps, cubes, notes and responsible
 * parties by id, and finally sorts the lists by name. Id lookups walk the repositories in turn and
 * log failures instead of throwing.
 */
package com.ralnoro.wadmin.reports.jobdoc.iomi;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Cube;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.ResponsibleParty;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.Tree;
import com.ralnoro.wadmin.reports.jobdoc.JobDoc;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.wadmin.reports.jobdoc.md.BaseMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ColumnMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.CubeMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ETLObjects;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.wadmin.reports.jobdoc.md.IndexMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.InformationMapMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.JobMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.LibraryMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.NoteMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.RepositoryMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ResponsiblePartyMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.TableMetadata;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IOMIAccess 
{
    /**
     * Static and shared by every instance; supplies the XMLSELECT query templates by key, and
     * messageString fills a quoted id into a template.
     */
    private static WAdminResource bundle = new WAdminResource(JobDoc.class);

    
    /**
     * Owns the connection; its repository list and object store are used by every query method
     * below.
     */
    private IOMIConnectionProvider iomiConn = null;
    /**
     * Stays null until init has connected, so no query method may run before a successful init.
     */
    private IOMI iomi = null;

    
    /**
     * Only stores the provider; no connection is opened until init is called.
     */
    public IOMIAccess(IOMIConnectionProvider icp) 
    {
        super();
        this.iomiConn = icp;

    }

    
    /**
     * Disconnects through the provider when one was given; the iomi field is left as it was.
     */
    public void close() 
    {
        if (this.iomiConn != null)
            this.iomiConn.disconnect();
    }

    
    /**
     * Returns false as soon as any step throws, with the exception logged. Data already added to
     * ETLObjects by earlier repositories or types stays there. The finally block logs the elapsed
     * time on both paths.
     */
    public boolean init() 
    {
        long startTime = new Date().getTime();
        try 
        {
            this.iomiConn.connect();
            this.iomi = iomiConn.getConnection();

            // Runs once, before the repository loop, so every add call below goes into the
            // singleton after its init.
            ETLObjects.instance().init();
            Iterator it = this.iomiConn.getRepositories().iterator();
            
            while (it.hasNext()) 
            {
                CMetadata repos = (CMetadata)it.next();
                PluginLogger.log("***** IOMIAccess.init(): scanning repository " + repos.getName() + " (" + repos.getFQID() + ")");

                
                // Get basic repository information
                RepositoryMetadata rm = new RepositoryMetadata(repos);
                // Each attribute is a separate server query, and each falls back to "UNKNOWN" on
                // its own if it fails or is absent.
                rm.setRepositoryType(this.getRepositoryInformation(repos.getName(),"RepositoryType"));
                rm.setPath(this.getRepositoryInformation(repos.getName(),"Path"));
                rm.setMetadataCreated(this.getRepositoryInformation(repos.getName(),"MetadataCreated"));
                rm.setMetadataUpdated(this.getRepositoryInformation(repos.getName(),"MetadataUpdated"));
                ETLObjects.instance().addRepository(rm);

                
                // Get physical and external tables, jobs, libraries and columns
                this.doExtractMetadata(repos, bundle.getString("JobDoc.xmlselect.physicaltable.txt.notrans"), "DataTable");
                this.doExtractMetadata(repos, bundle.getString("JobDoc.xmlselect.externaltable.txt.notrans"), "DataTable");
                this.doExtractMetadata(repos, bundle.getString("JobDoc.xmlselect.job.txt.notrans"), "Job");
                this.doExtractMetadata(repos, bundle.getString("JobDoc.xmlselect.library.txt.notrans"), "SASLibrary");
                this.doExtractMetadata(repos, bundle.getString("JobDoc.xmlselect.column.txt.notrans"), "Column");
            }
        } 
        catch (Exception e) 
        {
            PluginLogger.log("##### IOMIAccess.init(): error: " + PluginLogger.getStackTrace(e));
            return false;
        }
        finally 
        {
            long elapsed = new Date().getTime() - startTime;
            PluginLogger.log("***** IOMIAccess.init(): method execution took " + (double)elapsed / 1000D + " secs");
        }
        return true;
    }

    
    /**
     * Needs the lists filled by init. It replaces the global column, library, job and table lists
     * in ETLObjects, so callers must read them again afterwards.
     */
    public void createCrossReferences() 
    {
        // Parse repository tree for Libraries, Datatables, Jobs
        long startTime = new Date().getTime();

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): generating trees for libraries, tables, jobs");
        // Caches tree id to path so a folder shared by many objects is looked up only once;
        // libraries, tables and jobs share this registry.
        HashMap treeRegistry = new HashMap();// tree id -> tree path
        this.doRetrieveMetadataTree(treeRegistry, ETLObjects.instance().getLibraries());
        this.doRetrieveMetadataTree(treeRegistry, ETLObjects.instance().getTables());
        this.doRetrieveMetadataTree(treeRegistry, ETLObjects.instance().getJobs());
        runGC();

        
        // Create the back-references for table columns to tables
        ArrayList tables = ETLObjects.instance().getTables();
        // Only columns that appear in some table's column list survive. There is no contains check
        // here, so a column listed by two tables is added once per table.
        ArrayList usedColumns = new ArrayList();
        for (int j = 0; j < tables.size(); j++) 
        {
            TableMetadata tm = (TableMetadata)tables.get(j);
            ArrayList tableColumns = tm.getColumns();
            
            for (int k = 0; (tableColumns != null) && (k < tableColumns.size()); k++) 
            {
                ColumnMetadata cm = (ColumnMetadata)tableColumns.get(k);
                if (cm != null) 
                {
                    cm.setTable(tm.getId());
                    usedColumns.add(cm);
                }
            }
        }
        // The reported count is a plain difference, e.g. 500 loaded columns with 420 found on
        // tables logs "removed 80".
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): removed " + (ETLObjects.instance().getColumns().size() - usedColumns.size()) + " unused columns, total column count is now " + usedColumns.size());
        ETLObjects.instance().setColumns(usedColumns);
        runGC();

        // Retrieve indexes
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving indexes");
        for (int j = 0; j < tables.size(); j++) 
        {
            TableMetadata tm = (TableMetadata)tables.get(j);
            ArrayList idx = new ArrayList();
            // Each index id is resolved across the repositories. Ids that resolve to nothing are
            // skipped, and setIndexes is only called when at least one index was found.
            String[] idxids = tm._getIndexIds();            
            for (int i = 0; (idxids != null) && (i < idxids.length); i++) 
            {
                IndexMetadata im = this.doRetrieveIndexes(idxids[i]);
                if (im != null)
                {
                    idx.add(im);
                }
            }
            if (idx.size() > 0) 
            {
                tm.setIndexes(idx);
            }
        }

        
        // Create back-references for libraries
        ArrayList usedLibraries = new ArrayList();
        for (int j = 0; j < tables.size(); j++) 
        {
            TableMetadata tm = (TableMetadata)tables.get(j);
            LibraryMetadata lm = tm.getTablepackage();
            if (lm != null) 
            {
                lm.setTable(tm.getId());
                if (!usedLibraries.contains(lm)) 
                {
                    usedLibraries.add(lm);
                }
            }
        }
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): removed " + (ETLObjects.instance().getLibraries().size() - usedLibraries.size()) + " unused libraries, total library count is now " + usedLibraries.size());
        ETLObjects.instance().setLibraries(usedLibraries);

        
        // Create back-references for jobs
        ArrayList usedJobs = new ArrayList();
        for (int j = 0; j < tables.size(); j++) 
        {
            TableMetadata tm = (TableMetadata)tables.get(j);
            ArrayList jobSources = tm.getJobsources();
            for (int i = 0; (jobSources != null) && (i < jobSources.size()); i++) 
            {
                JobMetadata jm = (JobMetadata)jobSources.get(i);
                jm.setSourceTable(tm.getId());
                if (!usedJobs.contains(jm)) 
                {
                    usedJobs.add(jm);
                }
            }
            ArrayList jobTargets = tm.getJobtargets();
            for (int i = 0; (jobTargets != null) && (i < jobTargets.size()); i++) 
            {
                JobMetadata jm = (JobMetadata)jobTargets.get(i);
                jm.setTargetTable(tm.getId());
                if (!usedJobs.contains(jm)) 
                {
                    usedJobs.add(jm);
                }
            }
        }
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): removed " + (ETLObjects.instance().getJobs().size() - usedJobs.size()) + " unused jobs, total job count is now " + usedJobs.size());
        ETLObjects.instance().setJobs(usedJobs);
        runGC();

        
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving information maps and cubes");
        // Retrieve information maps
        treeRegistry = new HashMap();
        for (int j = 0; j < tables.size(); j++) 
        {
            TableMetadata tm = (TableMetadata)tables.get(j);
            String[] mapids = tm._getInformationMapIds();
            if ((mapids != null) && (mapids.length > 0)) 
            {
                ArrayList maps = new ArrayList();
                for (int i = 0; i < mapids.length; i++) 
                {
                    InformationMapMetadata im = this.doRetrieveInformationMaps(mapids[i]);
                    if (im != null)
                    {
                        maps.add(im);
                    }
                }
                // Tree paths are looked up only for maps that were actually found, and
                // setInformationMaps is skipped when none were.
                if (maps != null && maps.size() > 0) 
                {
                    this.doRetrieveMetadataTree(treeRegistry, maps);
                    tm.setInformationMaps(maps);
                }
            }
            // Retrieve cubes
            String[] cubeids = tm._getCubeIds();
            if ((cubeids != null) && (cubeids.length > 0)) 
            {
                ArrayList cubes = new ArrayList();
                for (int i = 0; i < cubeids.length; i++) 
                {
                    CubeMetadata cm = this.doRetrieveCubes(cubeids[i]);
                    if (cm != null)
                    {
                        cubes.add(cm);
                    }
                }
                // Unlike information maps, setCubes runs even when every cube id failed, in which
                // case it receives an empty list.
                tm.setCubes(cubes);
            }
        }
        runGC();

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving notes");
        // Notes and parties are fetched only for the already trimmed lists, so dropped objects
        // cost no further queries.
        this.doRetrieveNotes(ETLObjects.instance().getTables());
        this.doRetrieveNotes(ETLObjects.instance().getLibraries());
        this.doRetrieveNotes(ETLObjects.instance().getJobs());

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving responsible parties");
        this.doRetrieveParties(ETLObjects.instance().getTables());
        this.doRetrieveParties(ETLObjects.instance().getLibraries());
        this.doRetrieveParties(ETLObjects.instance().getJobs());

        // Sorting comes last, after every lookup, and each call replaces the list in ETLObjects
        // with the sorted result.
        ETLObjects.instance().setTables(MetadataSort.instance().sortByName(ETLObjects.instance().getTables()));
        ETLObjects.instance().setJobs(MetadataSort.instance().sortByName(ETLObjects.instance().getJobs()));
        ETLObjects.instance().setLibraries(MetadataSort.instance().sortByName(ETLObjects.instance().getLibraries()));
        ETLObjects.instance().setColumns(MetadataSort.instance().sortByName(ETLObjects.instance().getColumns()));

        runGC();
            
        long elapsed = new Date().getTime() - startTime;
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): method execution took " + (double)elapsed / 1000D + " secs");
    }

    
    /**
     * Returns the value of the named attribute from the first child element of the reply that
     * carries it, e.g. "Path" yields that element's Path value. It returns "UNKNOWN" when nothing
     * matches or any step throws.
     */
    public String getRepositoryInformation(String reposName,String attribute) 
    {
        StringHolder xml = new StringHolder();
        // Builds a search on the repository name; (char)39 is the single quote that encloses the
        // name inside the expression.
        String xmlstr = "<XMLSELECT search=\"@Name=" + (char)39 + reposName + (char)39 + "\"/>";
        char options = '\u0188'; // 0x188 = 392
        String response = "UNKNOWN";
        
        try {
          // The server writes its XML reply into the holder, which is parsed on the next lines.
          this.iomi.GetMetadataObjects("A0000001.A0000001", "RepositoryBase", xml, "REPOS", options, xmlstr);
          String xmls = xml.value.toString();

          Document doc = MetadataUtil.parseXML(xmls);

          if (doc != null) {

            // The first child of the document is the root element, and the search runs over its
            // direct children only.
            Node resources = doc.getFirstChild();
            NodeList resourceChildren = resources.getChildNodes();
            
            for (int i = 0; i < resourceChildren.getLength(); ++i) {
              Node resource = resourceChildren.item(i);
              NamedNodeMap attributes = resource.getAttributes();
              
              if (!(attributes.getNamedItem(attribute) == null) ) {
                Node attributeNode = attributes.getNamedItem(attribute);
                response = attributeNode.getNodeValue();
                // Stops at the first match, so later elements with the same attribute are ignored.
                break;
              }
            }
          }
        }
        catch (Exception e){
          PluginLogger.log("##### IOMIAccess.getRepositoryInformation(): error: " + PluginLogger.getStackTrace(e));
        }
        return response;
    }
    
    
    
    // Index-specific methods
    // Retrieve the indexes referenced by the Index Ids stored on the tables
    private IndexMetadata doRetrieveIndexes(String id) 
    {
        // Returns null when no repository yields the index. Otherwise the result carries the fully
        // qualified ids of the index columns, in association order.
        IndexMetadata im = null;
        Iterator rit = this.iomiConn.getRepositories().iterator();
        while (rit.hasNext()) 
        {
            CMetadata repos = (CMetadata)rit.next();
            try 
            {
                // The id is wrapped in single quotes before it is filled into the query template.
                String xmlstr = bundle.messageString("JobDoc.xmlselect.index.txt.notrans", "'" + id + "'");
                // The first repository that returns the index decides the result. An empty result
                // or an exception moves the search on to the next one.
                List<Index> idx = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), "Index", 388, xmlstr, false);
                if (idx == null || idx.size() == 0)
                {
                    continue;
                }
                // Only the first match in a repository is used; further matches are ignored.
                Index index = idx.get(0);
                im = new IndexMetadata(index);

                //set column related properties
                AssociationList cols = index.getColumns();
                if (cols != null)
                {
                    String[] colids = new String[cols.size()];
                    for (int j = 0; j < cols.size(); j++) 
                    {
                        colids[j] = ((Column)cols.get(j)).getFQID();
                    }
                    im.setColumns(colids);
                }                              
                return im;
            }
            catch (Exception e) 
            {
                PluginLogger.log("##### IOMIAccess.doRetrieveIndexes(): error: " + PluginLogger.getStackTrace(e));
            }
        }
        return null;
    }    
    
    
    
    // Retrieve all responsibilities related to a metadata object (run on tables, libraries, jobs)
    private void doRetrieveParties(ArrayList list) 
    {
        // Unlike the index lookup, every repository is queried for each party id and every match
        // is added. A party found in two repositories therefore appears twice.
        for (int i = 0; i < list.size(); i++) 
        {
            BaseMetadata bm = (BaseMetadata)list.get(i);
            ArrayList parties = new ArrayList();
            // The id array is read again on each pass; a null array means the object gets no party
            // query at all.
            for (int j = 0; (bm._getResponsiblePartyIds() != null) && (j < bm._getResponsiblePartyIds().length); j++) 
            {
                Iterator rit = this.iomiConn.getRepositories().iterator();
                while (rit.hasNext()) 
                {
                    CMetadata repos = (CMetadata)rit.next();
                    try 
                    {
                        String xmlstr = bundle.messageString("JobDoc.xmlselect.responsibleparty.txt.notrans", "'" + bm._getResponsiblePartyIds()[j] + "'");
                        List<ResponsibleParty> pl = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), "ResponsibleParty", 388, xmlstr, false);
                        if (pl != null && pl.size() != 0) 
                        {
                            for (int k = 0; k < pl.size(); k++) 
                            {
                                ResponsibleParty rp = pl.get(k);
                                ResponsiblePartyMetadata rpm = new ResponsiblePartyMetadata(rp);
                                rpm.setRole(rp.getRole());
                                parties.add(rpm);
                            }
                        }
                    }
                    catch (Exception e) 
                    {
                        PluginLogger.log("##### IOMIAccess.doRetrieveParties(): error: " + PluginLogger.getStackTrace(e));
                    }
                }
                // The list grows across all ids of one object, so the last setResponsibleParties
                // call holds every party found for it.
                if (parties.size() > 0)
                {
                    bm.setResponsibleParties(parties);
                }
            }
        }
    }

    
    
    
    // Retrieve all notes related to a metadata object (run on tables, libraries, jobs)
    private void doRetrieveNotes(ArrayList list) 
    {
        // Same walk as for parties: each note id is asked of every repository, and the first
        // TextStore from each repository that returns one is used.
        for (int i = 0; i < list.size(); i++) 
        {
            BaseMetadata bm = (BaseMetadata)list.get(i);
            ArrayList notes = new ArrayList();
            for (int j = 0; (bm._getNoteIds() != null) && (j < bm._getNoteIds().length); j++) 
            {
                Iterator rit = this.iomiConn.getRepositories().iterator();
                while (rit.hasNext()) 
                {
                    CMetadata repos = (CMetadata)rit.next();
                    try 
                    {
                        String xmlstr = bundle.messageString("JobDoc.xmlselect.note.txt.notrans", "'" + bm._getNoteIds()[j] + "'");
                        List<TextStore> nl = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), "TextStore", 388, xmlstr, false);
                        if (nl != null && nl.size() != 0) 
                        {
                            TextStore ts = nl.get(0);
                            // Notes whose stored text is null or empty are not added, so an object
                            // with only blank notes never gets setNotes.
                            if (ts.getStoredText() != null && ts.getStoredText().length() > 0) 
                            {
                                NoteMetadata nm = new NoteMetadata(ts);
                                nm.setStoredtext(ts.getStoredText());
                                notes.add(nm);
                            }
                        }
                    } 
                    catch (Exception e)
                    {
                        PluginLogger.log("##### IOMIAccess.doRetrieveNotes(): error: " + PluginLogger.getStackTrace(e));
                    }
                }
                // As with parties, the list accumulates over all note ids of the object, and the
                // final setNotes call carries all of them.
                if (notes.size() > 0)
                {
                    bm.setNotes(notes);
                }
            }
        }
    }

    
    
    // Retrieve the cubes during table processing
    private CubeMetadata doRetrieveCubes(String path) 
    {
        // Returns null if no repository yields the cube. A cube without an associated file or
        // directory is still returned, with its path left unset.
        Iterator rit = this.iomiConn.getRepositories().iterator();
        while (rit.hasNext()) 
        {
            CMetadata repos = (CMetadata)rit.next();
            try 
            {
                // Same search rule as for indexes: an empty answer or an exception tries the
                // next repository. Only the first cube, its first file and that file's first
                // directory are used for the path.
                String xmlstr = bundle.messageString("JobDoc.xmlselect.cube.txt.notrans", "'" + path + "'");
                List cubes = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), "Cube", 388, xmlstr, false);
                if (cubes == null || cubes.size() == 0)
                {
                    continue;
                }
                Cube c = (Cube)cubes.get(0);
                CubeMetadata cmm = new CubeMetadata(c);
                AssociationList list = c.getAssociatedFiles();
                if (list == null || list.size() == 0)
                {
                    return cmm;
                }
                File f = (File) list.get(0);
                list = f.getDirectories();
                if (list == null || list.size() == 0)
                {
                    return cmm;
                }
                Directory d = (Directory) list.get(0);
                // The path is the directory name of the first directory of the cube's first
                // associated file.
                cmm.setPath(d.getDirectoryName());
                return cmm;
            }
            catch (Exception e) 
            {
                PluginLogger.log("##### IOMIAccess.doRetrieveCubes(): error: " + PluginLogger.getStackTrace(e));
            }
        }
        return null;
    }    
    
    

    // Retrieve the information maps during table processing
    private InformationMapMetadata doRetrieveInformationMaps(String path) 
    {
        // Returns a wrapper around the first matching Transformation from the first repository
        // that answers, or null when none does.
        Iterator rit = this.iomiConn.getRepositories().iterator();
        while (rit.hasNext()) 
        {
            CMetadata repos = (CMetadata)rit.next();
            try 
            {
                String xmlstr = bundle.messageString("JobDoc.xmlselect.informationmap.txt.notrans", "'" + path + "'");
                // Information maps are fetched as Transformation objects. An empty answer or an
                // exception tries the next repository.
                List maps = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), "Transformation", 388, xmlstr, false);
                if (maps == null || maps.size() == 0)
                    continue;
                Transformation t = (Transformation)maps.get(0);
                
                return new InformationMapMetadata(t);
            }
            catch (Exception e) 
            {
                PluginLogger.log("##### IOMIAccess.doRetrieveInformationMaps(): error: " + PluginLogger.getStackTrace(e));
            }
        }
        return null;
    }    
    
    
    
    // Handle tree information for libraries, usertables, informationmaps, jobs
    private void doRetrieveMetadataTree(HashMap treeRegistry, ArrayList list) 
    {
        // A null list does nothing, and objects without a tree id are skipped without any query.
        for (int i = 0; (list != null) && (i < list.size()); i++) 
        {
            BaseMetadata bm = (BaseMetadata)list.get(i);
            if ( (bm._getTreeId() == null ) || (bm._getTreeId().length() == 0)) 
            {
                continue;
            }
            if (!treeRegistry.containsKey(bm._getTreeId())) 
            {
                // All repositories are queried, so if two of them return a tree for the id, the
                // later one's path overwrites the earlier entry.
                Iterator rit = this.iomiConn.getRepositories().iterator();
                while (rit.hasNext()) 
                {
                    CMetadata repos = (CMetadata)rit.next();
                    try 
                    {
                        String xmlstr = bundle.messageString("JobDoc.xmlselect.tree.txt.notrans", "'" + bm._getTreeId() + "'");
                        List trees = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), "Tree", 388, xmlstr, false);
                        if (trees != null && trees.size() != 0) 
                        {
                            // Starts with an empty prefix, and the recursion in doAppendTreePath
                            // builds the path from the root down.
                            String treepath = this.doAppendTreePath("",(Tree)trees.get(0));
                            treeRegistry.put(bm._getTreeId(), treepath);
                        }
                    }
                    catch (Exception e)
                    {
                        PluginLogger.log("##### IOMIAccess.retrieveMetadataTree(): error: " + PluginLogger.getStackTrace(e));
                    }
                }
            }
            // Ids that were never found are not cached, so each further object with the same id
            // repeats the full search and logs it again.
            if (treeRegistry.containsKey(bm._getTreeId()))
            {
                bm.setTree((String)treeRegistry.get(bm._getTreeId()));
            }
            else
            {
                PluginLogger.log("##### IOMIAccess.retrieveMetadataTree(): no luck searching for: " + bm._getTreeId());
            }
        }
    }

    
    
    
    // Retrieve metadata information for tables, libraries, jobs and columns
    private void doExtractMetadata(CMetadata repos, String xmlstr, String mdType) 
    {
        try 
        {
            // Tables come from the generic DataTable type, and each returned object is sorted into
            // a list by its runtime class.
            List list = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), mdType, 388, xmlstr, false);
            Iterator it = list.iterator();
            
            while (it.hasNext()) 
            {
              // Objects of any other class are skipped without any log entry.
              CMetadata cm = (CMetadata)it.next();
              
              if (cm instanceof Job) 
              {
                  JobMetadata jm = new JobMetadata(cm);
                  ETLObjects.instance().addJob(jm);
              }
              else if (cm instanceof DataTable) 
              {
                  TableMetadata tm = new TableMetadata(cm);
                  // A table not in use is dropped unless the includeall property is set, e.g.
                  // isInUse false with includeall false means it is skipped.
                  if (!tm.isInUse() && !GlobalProperties.instance().isIncludeall())
                      continue;
                  ETLObjects.instance().addTable(tm);
              }
              else if (cm instanceof SASLibrary) 
              {
                  LibraryMetadata lm = new LibraryMetadata(cm);
                  ETLObjects.instance().addLibrary(lm);
              }
              else if (cm instanceof Column) 
              {
                  ColumnMetadata columnMd = new ColumnMetadata(cm);
                  ETLObjects.instance().addColumn(columnMd);
              }
            }
            
            // The count is the size of the server reply, so it also includes tables dropped by the
            // in-use filter.
            PluginLogger.log("***** IOMIAccess.extractMetadata(): retrieved " + list.size() + " definitions of type " + mdType);
            runGC();
        } 
        catch (MdException e) 
        {
            PluginLogger.log("##### IOMIAccess.doExtractMetadata(): error: " + PluginLogger.getStackTrace(e));
        }
    }//endfunc

    
    
    
    
    // Helper method to get the tree path to a certain tree id
    private String doAppendTreePath(String treepath, Tree tree) throws Exception 
    {
        // Recurses to the parent before appending its own name, giving a root-first path. For tree
        // B whose parent A has no parent, call("",B) gets "/A" from call("",A) and returns "/A/B".
        if (tree.getParentTree() != null) 
        {
            Workspace.getDefaultLogger().debug("tree: "+tree.getName());
            treepath = treepath + this.doAppendTreePath(treepath, tree.getParentTree());
        }
        treepath = treepath + "/" + tree.getName();
        Workspace.getDefaultLogger().debug("treepath : "+treepath);
        return treepath;
    }

    
    
    
    // Garbage collection helper method, forces collection and prints some memory statistics to the log
    private void runGC() {
      // Used memory is total minus free heap, taken before and after the gc request.
      long usedKbBefore = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;
      Runtime.getRuntime().gc();
      long usedKbAfter = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;

      // Megabytes come from integer division and are truncated, e.g. 204800 KB shows as 200M. The
      // difference stays in KB and is negative when collection freed memory.
      PluginLogger.log("***** IOMIAccess.runGC(): memory usage before: " + (usedKbBefore/1024) + "M, now: " + (usedKbAfter/1024) + "M, difference: " +(usedKbAfter - usedKbBefore) + "KB");
    }

}
