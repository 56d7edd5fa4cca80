/* Stand-in for the maker's scheduling command-line library: deploys a job's code for batch runs.
 * Deploying writes the job's code file into the deployment directory and records the deployed job
 * (JFJob, its source File and Directory, its batch server) in the metadata repository;
 * redeploying rewrites the recorded code file. */
package com.ralnoro.scheduler.cli;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.RepositoryObjects;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The deployment commands. Arguments are "-option value" pairs (unknown options are ignored;
 * -silent and -recursive take no value): -name (deployed job name), -jobid (the job's FQID),
 * -sysin (the generated code file), -deploymentdir, -batchserver (name), -metarepository (name),
 * -folder (path of the folder to file the deployed job in), -redeployedjobid (a JFJob's FQID).
 * The methods answer 0 on success, else the scheduler's codes: 6 a file cannot be read or
 * written, 7 the job cannot be found or recorded, 8 no deployment directory, 9 the job is already
 * deployed under that name, 14 no such batch server, 99 anything unexpected.
 */
public class AppMethods {

    static final int OK = 0;
    static final int ERROR_UNABLE_TO_WRITE_FILE = 6;
    static final int ERROR_UNABLE_TO_CREATE_JOB = 7;
    static final int ERROR_UNABLE_TO_DETERMINE_DIR = 8;
    static final int ERROR_DUPLICATE_JOB = 9;
    static final int ERROR_NO_BATCHSERVER = 14;
    static final int ERROR_UNEXPECTED_EXCEPTION = 99;

    private final Map m_options = new HashMap();

    /**
     * Reads the arguments.
     *
     * @param args the arguments (null entries are skipped)
     */
    public AppMethods(String[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg == null || !arg.startsWith("-")) {
                continue;
            }
            String key = arg.substring(1).toLowerCase(Locale.ROOT);
            if (key.equals("silent") || key.equals("recursive")) {
                m_options.put(key, "true");
            } else {
                String value = i + 1 < args.length && args[i + 1] != null ? args[i + 1] : "";
                m_options.put(key, value);
                i++;
            }
        }
    }

    private String option(String key) {
        String value = (String) m_options.get(key);
        return value == null ? "" : value.trim();
    }

    /**
     * Deploys the job -jobid under the name -name: writes the code of -sysin as
     * {@code <-deploymentdir>/<name>.sas} and records the deployed job in the repository.
     *
     * @param replaceExisting true to replace a deployed job of the same name; false makes that
     *                        an error (9)
     * @return 0, or an error code
     */
    public int deployDataStepBatchProgram(boolean replaceExisting) {
        String name = option("name");
        String jobId = option("jobid");
        String deploymentDir = option("deploymentdir");
        if (name.length() == 0 || jobId.length() == 0) {
            return ERROR_UNABLE_TO_CREATE_JOB;
        }
        if (deploymentDir.length() == 0) {
            return ERROR_UNABLE_TO_DETERMINE_DIR;
        }
        String code = readCode();
        if (code == null) {
            return ERROR_UNABLE_TO_WRITE_FILE;
        }
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            CMetadata job = RepositoryObjects.load(store, "Job", jobId);
            if (job == null) {
                return ERROR_UNABLE_TO_CREATE_JOB;
            }
            String repository = repositoryId(job);
            CMetadata batchServer = findBatchServer(store, repository, option("batchserver"));
            if (batchServer == null) {
                return ERROR_NO_BATCHSERVER;
            }
            List deployed = job.getAssociation("JFJobs");
            for (int i = 0; i < deployed.size(); i++) {
                CMetadata existing = (CMetadata) deployed.get(i);
                if (name.equals(existing.getName())) {
                    if (!replaceExisting) {
                        return ERROR_DUPLICATE_JOB;
                    }
                    deployed.remove(i);
                    RepositoryObjects.delete(store, existing);
                    break;
                }
            }
            String fileName = name.replace('/', '_').replace('\\', '_') + ".sas";
            if (!writeCode(new File(deploymentDir, fileName), code)) {
                return ERROR_UNABLE_TO_WRITE_FILE;
            }
            CMetadata directory = findDirectory(store, repository, deploymentDir);
            CMetadata file = RepositoryObjects.create(store, fileName, "File", repository);
            file.setAttribute("FileName", fileName);
            file.setAttribute("IsARelativeName", "1");
            file.setAttribute("TextRole", "SourceCode");
            file.getAssociation("Directories").add(directory);
            CMetadata jfjob = RepositoryObjects.create(store, name, "JFJob", repository);
            jfjob.getAssociation("SourceCode").add(file);
            jfjob.getAssociation("ComputeLocations").add(batchServer);
            deployed.add(jfjob);
            CMetadata folder = findFolder(store, option("folder"));
            if (folder != null) {
                jfjob.getAssociation("Trees").add(folder);
                folder.getAssociation("Members").add(jfjob);
            }
            RepositoryObjects.save(store);
            return OK;
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_UNEXPECTED_EXCEPTION;
        }
    }

    /**
     * Redeploys the deployed job -redeployedjobid: writes the code of -sysin over its recorded
     * code file (directory and file name as recorded).
     *
     * @return 0, or an error code
     */
    public int redeployDataStepBatchProgram() {
        String code = readCode();
        if (code == null) {
            return ERROR_UNABLE_TO_WRITE_FILE;
        }
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            CMetadata jfjob = RepositoryObjects.load(store, "JFJob", option("redeployedjobid"));
            if (jfjob == null) {
                return ERROR_UNABLE_TO_CREATE_JOB;
            }
            CMetadata file = RepositoryObjects.first(jfjob, "SourceCode");
            String fileName = file == null ? "" : RepositoryObjects.attribute(file, "FileName");
            if (fileName.length() == 0) {
                fileName = jfjob.getName() + ".sas";
            }
            CMetadata directory = file == null ? null : RepositoryObjects.first(file, "Directories");
            String dir = directory == null ? option("deploymentdir")
                    : RepositoryObjects.attribute(directory, "DirectoryName");
            if (dir.length() == 0) {
                return ERROR_UNABLE_TO_DETERMINE_DIR;
            }
            return writeCode(new File(dir, fileName), code) ? OK : ERROR_UNABLE_TO_WRITE_FILE;
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_UNEXPECTED_EXCEPTION;
        }
    }

    /** Reads the code file -sysin, or answers null. */
    private String readCode() {
        String sysin = option("sysin");
        if (sysin.length() == 0) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(sysin).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean writeCode(File target, String code) {
        try {
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            Files.write(target.toPath(), code.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The repository -metarepository names, or else the job's. */
    private String repositoryId(CMetadata job) throws Exception {
        String wanted = option("metarepository");
        if (wanted.length() > 0) {
            List repositories = RepositoryObjects.getRepositories();
            for (int i = 0; i < repositories.size(); i++) {
                CMetadata repository = (CMetadata) repositories.get(i);
                if (wanted.equalsIgnoreCase(repository.getName())) {
                    return RepositoryObjects.shortId(repository.getFQID());
                }
            }
        }
        return RepositoryObjects.shortId(job.getFQID());
    }

    private static CMetadata findBatchServer(MdObjectStore store, String repository, String name) throws Exception {
        List servers = MetaUtilities.getBatchServers(1, store, repository);
        for (int i = 0; i < servers.size(); i++) {
            CMetadata server = (CMetadata) servers.get(i);
            if (server.getName().equalsIgnoreCase(name)) {
                return server;
            }
        }
        return null;
    }

    /** The Directory object for a path: an existing one with that DirectoryName, or a new one. */
    private static CMetadata findDirectory(MdObjectStore store, String repository, String path) throws Exception {
        List directories = RepositoryObjects.getObjects(store, repository, "Directory");
        for (int i = 0; i < directories.size(); i++) {
            CMetadata directory = (CMetadata) directories.get(i);
            if (path.equals(RepositoryObjects.attribute(directory, "DirectoryName"))) {
                return directory;
            }
        }
        CMetadata directory = RepositoryObjects.create(store, path, "Directory", repository);
        directory.setAttribute("DirectoryName", path);
        return directory;
    }

    /** The Tree at a folder path such as /Shared Data/Jobs, or null. */
    private static CMetadata findFolder(MdObjectStore store, String path) throws Exception {
        if (path.length() == 0) {
            return null;
        }
        MetadataInterface current = new Folder(null, store);
        String[] names = path.replace('\\', '/').split("/");
        for (int i = 0; i < names.length; i++) {
            if (names[i].length() == 0) {
                continue;
            }
            List children = ((Folder) current).getChildren();
            MetadataInterface next = null;
            for (int c = 0; c < children.size() && next == null; c++) {
                MetadataInterface child = (MetadataInterface) children.get(c);
                if (child instanceof Folder && child.getName().equals(names[i])) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return (CMetadata) current.getRepositoryEntity();
    }
}
