/*
 * Tests the archive operations of GITHandler against a temporary bare repository set up by
 * GitTestSupport. Most tests start from loggedInHandler, which gives a working copy cloned from
 * origin. Next come commit calls with fixed timestamps. Each test then checks the result both
 * through the handler, with getArchives, getPreviousArchive, retrieve, edit and remove, and
 * directly in origin, through the git command line or originFile. The login tests break one
 * precondition each: a git program that cannot run, an archive list that cannot be checked in, or
 * a missing origin. In each case login must return false.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.GITHandler;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITStatusCommand;
import com.ralnoro.workspace.plugins.ArchiveInfo;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

/**
 * The archive jobs of the Git handler against a temporary bare repository: log in, commit, list,
 * edit, retrieve a previous archive, remove.
 */
public class GITHandlerTest extends GitTestSupport {

    /**
     * A fixed timestamp in milliseconds; later commits add 60000 (one minute) or 120000 (two
     * minutes), so the archive dates can be compared exactly.
     */
    private static final long T0 = 1700000000000L;

    @Test
    public void loginClonesOriginAndCommitsAnArchiveList() throws Exception {
        loggedInHandler();

        assertTrue(new File(workingCopy(), ".git").isDirectory());
        assertTrue(read(new File(workingCopy(), "Archives.xml")).contains("<ROOT"));
        assertTrue(originFile("Archives.xml").contains("<ROOT"));
        // The clone's origin must be the bare repository's own path, which the later checks read
        // with --git-dir.
        assertEquals(m_bare.getPath(), run(workingCopy(), s_git, "remote", "get-url", "origin").trim());
    }

    @Test
    public void commitPutsTwoArchivesIntoOrigin() throws Exception {
        GITHandler handler = loggedInHandler();
        ArchiveInfo alpha = commit(handler, "Alpha", "alpha 1", T0);
        commit(handler, "Beta", "beta 1", T0 + 60000);

        assertEquals("alpha 1", originFile("Alpha.spk"));
        assertEquals("beta 1", originFile("Beta.spk"));
        // the version is the commit that brought the package
        String files = run(null, s_git, "--git-dir", m_bare.getPath(), "show", "--name-only",
                           "--format=", alpha.getVersion());
        // An empty --format leaves only the list of changed files, so a commit that touched
        // anything besides Alpha.spk would fail here.
        assertEquals("Alpha.spk", files.trim());
        String log = run(null, s_git, "--git-dir", m_bare.getPath(), "log", "--format=%s", "master");
        // %s prints only each commit's subject; the first commit, made at login, is the one that
        // adds the archive list.
        assertTrue(log, log.contains("init commit of Archives.xml"));
        // the message as typed, without the quotes of a Windows command line
        assertTrue(log, log.contains("\n[ARCHIVE] Alpha package\nAlpha package\n"));
        assertTrue(log, log.contains("[ARCHIVE] Beta package"));
    }

    @Test
    public void getArchivesListsNamesAndDates() throws Exception {
        GITHandler handler = loggedInHandler();
        commit(handler, "Alpha", "alpha 1", T0);
        commit(handler, "Beta", "beta 1", T0 + 60000);

        List<ArchiveInfo> list = handler.getArchives();
        // The archives come back in commit order, Alpha first, with the exact timestamps given to
        // commit.
        assertEquals(2, list.size());
        assertEquals("Alpha", list.get(0).getName());
        assertEquals(new Date(T0), list.get(0).getDate());
        assertEquals("Beta", list.get(1).getName());
        assertEquals(new Date(T0 + 60000), list.get(1).getDate());
        assertEquals("Beta package", list.get(1).getDescription());
        // The package's contained object is recorded as a path to the job named after the archive.
        assertEquals(new PathUrl("SBIP://METASERVER/Shared Data/Beta(Job)"),
                     list.get(1).getContainedObjects().get(0));
    }

    @Test
    public void editRenamesAnArchive() throws Exception {
        GITHandler handler = loggedInHandler();
        commit(handler, "Alpha", "alpha 1", T0);
        commit(handler, "Beta", "beta 1", T0 + 60000);
        ArchiveInfo alpha = handler.getArchives().get(0);

        // The new info has a null version and no contained objects; edit must still move the
        // package file under the new name.
        ArchiveInfo gamma = new ArchiveInfo("Gamma", "Gamma package", "tester", new Date(T0 + 120000),
                                            null, new Vector<PathUrl>());
        assertTrue(handler.edit(alpha, gamma));

        List<ArchiveInfo> list = handler.getArchives();
        assertEquals(2, list.size());
        assertEquals("Beta", list.get(0).getName());
        // The order Beta, then Gamma, agrees both with the names and with the new date T0+120000.
        assertEquals("Gamma", list.get(1).getName());
        assertEquals("alpha 1", originFile("Gamma.spk"));
        // The rename must remove Alpha.spk from origin, not just add a copy under the new name.
        assertFalse(originFiles().contains("Alpha.spk"));
    }

    @Test
    public void retrieveGetsThePreviousArchivesFile() throws Exception {
        GITHandler handler = loggedInHandler();
        commit(handler, "Alpha", "alpha 1", T0);
        // Two commits of the same name give two entries; index 1 is the newer one, dated T0+60000.
        commit(handler, "Alpha", "alpha 2", T0 + 60000);
        List<ArchiveInfo> list = handler.getArchives();

        // The archive before the newer Alpha is the first commit, dated T0, with content "alpha
        // 1".
        ArchiveInfo previous = handler.getPreviousArchive(list.get(1));
        assertEquals(new Date(T0), previous.getDate());
        File target = new File(m_tmp.getRoot(), "retrieved.spk");
        assertTrue(handler.retrieve(previous, target.getPath()));
        assertEquals("alpha 1", read(target));
        // the working copy is back on the newest version
        assertEquals("alpha 2", read(new File(workingCopy(), "Alpha.spk")));
    }

    @Test
    public void removeDropsAnArchive() throws Exception {
        GITHandler handler = loggedInHandler();
        commit(handler, "Alpha", "alpha 1", T0);
        commit(handler, "Beta", "beta 1", T0 + 60000);
        // Index 1 is Beta, the second one committed.
        ArchiveInfo beta = handler.getArchives().get(1);

        assertTrue(handler.remove(beta));

        List<ArchiveInfo> list = handler.getArchives();
        assertEquals(1, list.size());
        assertEquals("Alpha", list.get(0).getName());
        assertFalse(originFiles().contains("Beta.spk"));
        // Removing an archive must also drop its entry from the archive list in origin, not only
        // delete the package file.
        assertFalse(originFile("Archives.xml").contains("Beta"));
    }

    @Test
    public void statusOfTheWorkingCopyIsOnBranchMaster() throws Exception {
        GITHandler handler = loggedInHandler();

        // Only the text "On branch master" is expected back, so the working copy must be on
        // master.
        assertEquals("On branch master", new GITStatusCommand(handler.getProperties()).execute());
    }

    @Test
    public void loginFailsWhenGitCannotRun() throws Exception {
        GITHandler handler = new GITHandler();
        Properties cfg = settings();
        // Points the program path at a file that does not exist, so git cannot be started.
        cfg.setProperty(GITConstantKey.VSPROGAM_KEY, new File(m_tmp.getRoot(), "no-git").getPath());
        handler.setProperties(cfg);

        assertFalse(((AbstractVCSHandler) handler).login());
    }

    @Test
    public void loginFailsWhenTheArchiveListCannotBeCommitted() throws Exception {
        // checkIn is overridden to throw, as a full disk would; login must report failure instead
        // of letting the IOException escape.
        GITHandler handler = new GITHandler() {
            @Override
            protected boolean checkIn(String filePath, String message, boolean doCopy) throws IOException {
                throw new IOException("No space left on device");
            }
        };
        handler.setProperties(settings());

        assertFalse(((AbstractVCSHandler) handler).login());
    }

    @Test
    public void loginFailsWithoutAnOrigin() throws Exception {
        GITHandler handler = new GITHandler();
        Properties cfg = settings();
        // A repository path that was never created, so there is no origin to clone.
        cfg.setProperty(GITConstantKey.REPOSITORY_KEY, new File(m_tmp.getRoot(), "missing.git").getPath());
        handler.setProperties(cfg);

        assertFalse(((AbstractVCSHandler) handler).login());
    }
}
