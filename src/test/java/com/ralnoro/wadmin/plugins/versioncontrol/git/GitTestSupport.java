package com.ralnoro.wadmin.plugins.versioncontrol.git;

import static org.junit.Assert.assertTrue;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.GITHandler;
import com.ralnoro.workspace.plugins.ArchiveInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Shared set-up of the Git plug-in tests: a temporary bare repository (made with the machine's
 * git) as origin, a temporary local root, and helpers that run git and make archives.
 */
public abstract class GitTestSupport {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** The machine's git program, found on the PATH. */
    protected static String s_git;

    /** The application home of the workspace the options tab uses. */
    @ClassRule
    public static TemporaryFolder s_home = new TemporaryFolder();

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** The bare repository serving as origin. */
    protected File m_bare;

    /** The local root folder (LocalRootPath). */
    protected File m_root;

    @BeforeClass
    public static void findGit() throws Exception {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File git = new File(dir, "git");
            if (git.canExecute()) {
                s_git = git.getPath();
                break;
            }
        }
        assertTrue("git is not installed", s_git != null);
        System.setProperty("wadmin.home", s_home.getRoot().getPath());
        String email = run(null, s_git, "config", "user.email").trim();
        assertTrue("git needs user.name and user.email (git config --global) to commit",
                   email.length() > 0 || System.getenv("GIT_AUTHOR_EMAIL") != null);
    }

    @Before
    public void createRepositories() throws Exception {
        m_bare = new File(m_tmp.getRoot(), "origin.git");
        run(null, s_git, "init", "-q", "--bare", m_bare.getPath());
        m_root = m_tmp.newFolder("local");
    }

    /** The settings of a handler that uses the bare repository as origin. */
    protected Properties settings() {
        Properties cfg = new Properties();
        cfg.setProperty(GITConstantKey.VSPROGAM_KEY, s_git);
        cfg.setProperty(GITConstantKey.CONNECTION_TYPE_KEY, "ssh");
        cfg.setProperty(GITConstantKey.USER_NAME_KEY, "");
        cfg.setProperty(GITConstantKey.PASSWORD_KEY, "");
        cfg.setProperty(GITConstantKey.HOST_NAME_KEY, m_bare.getPath());
        cfg.setProperty(GITConstantKey.REPOSITORY_KEY, m_bare.getPath());
        cfg.setProperty(GITConstantKey.LOCAL_ROOT_PATH_KEY, m_root.getPath() + File.separator);
        cfg.setProperty(GITConstantKey.PORT_KEY, "22");
        return cfg;
    }

    /** A handler with {@link #settings()} that has logged in. */
    protected GITHandler loggedInHandler() {
        GITHandler handler = new GITHandler();
        handler.setProperties(settings());
        assertTrue("login", ((AbstractVCSHandler) handler).login());
        return handler;
    }

    /** The local working copy the handler keeps under the local root. */
    protected File workingCopy() {
        return new File(new File(m_root, "gitPlugin"), "gitRepo");
    }

    /** Writes name.spk with the given text and commits it as an archive. */
    protected ArchiveInfo commit(GITHandler handler, String name, String text, long time) throws IOException {
        File spk = new File(m_tmp.getRoot(), "out" + File.separator + name + ".spk");
        spk.getParentFile().mkdirs();
        Files.write(spk.toPath(), text.getBytes(StandardCharsets.UTF_8));
        List<PathUrl> objects = new ArrayList<PathUrl>();
        objects.add(new PathUrl("SBIP://METASERVER/Shared Data/" + name + "(Job)"));
        ArchiveInfo archive = new ArchiveInfo(name, name + " package", "tester", new Date(time), null, objects);
        assertTrue("commit " + name, handler.commit(archive, spk.getPath()));
        return archive;
    }

    /** The text of a file of the bare repository's master. */
    protected String originFile(String name) throws IOException {
        return run(null, s_git, "--git-dir", m_bare.getPath(), "show", "master:" + name);
    }

    /** The names of the files of the bare repository's master. */
    protected String originFiles() throws IOException {
        return run(null, s_git, "--git-dir", m_bare.getPath(), "ls-tree", "--name-only", "master");
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs a program and returns its output (stderr merged). */
    protected static String run(File dir, String... command) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(dir);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
        }
        try {
            p.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
