/*
 * Builds the job documentation page from the metadata collected in ETLObjects and the run settings
 * in GlobalProperties, and writes it as index.html to the output directory. init picks the layout,
 * either the index.html of the template directory or the default one loaded from the class path,
 * and run calls init itself when it has not run yet. run fills the layout's ${...} fields, placing
 * the HTML body built by content() under ${content}, then copies the template directory's other
 * top-level files beside the page. content() writes sections for repositories, jobs, tables and
 * libraries. Each object gets a heading with an anchor id derived from its class and id, and the
 * cross-reference links between jobs, tables and libraries point at those anchors.
 */
package com.ralnoro.wadmin.reports.jobdoc.parser;

import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.wadmin.reports.jobdoc.md.BaseMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ColumnMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.CubeMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ETLObjects;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.wadmin.reports.jobdoc.md.IndexMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.JobMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.LibraryMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.NoteMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.RepositoryMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ResponsiblePartyMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.TableMetadata;
import com.ralnoro.workspace.WAdminResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Writes the job documentation as HTML: the page index.html in the output directory, listing the
 * repositories scanned, the jobs (steps, tables read and written, notes, responsible parties), the
 * tables (library, columns, indexes, jobs, information maps, cubes) and the libraries read into
 * ETLObjects. The page is the layout template index.html with its ${...} fields filled: the
 * default layout ships with this class; a template directory (GlobalProperties) gives its own
 * index.html, and its other files (style sheets, images) are copied next to the page.
 */
public class HTMLGenerator {

    /** Name of the page written and of the layout template. */
    public static final String PAGE = "index.html";

    /**
     * Has no leading slash, so getResourceAsStream resolves it against this class's package.
     */
    private static final String DEFAULT_TEMPLATE = "res/" + PAGE;

    private static WAdminResource bundle = new WAdminResource(HTMLGenerator.class);

    /**
     * Set by init: the output directory, the template directory or null, and the layout text. A
     * null layout means init has not run yet.
     */
    private File m_outputDir;
    private File m_templateDir;
    private String m_sTemplate;

    /**
     * Reads the settings of the run and the layout template.
     *
     * @throws IllegalStateException when no output directory is set or a template cannot be read
     */
    public void init() {
        String sOutput = GlobalProperties.instance().getOutputdirectory();
        // An output directory is required, and a missing or empty setting stops the run before
        // anything is written.
        if (sOutput == null || sOutput.length() == 0)
            throw new IllegalStateException(bundle.getString("HTMLGenerator.NoOutputDirectory.txt"));
        m_outputDir = new File(sOutput);
        String sTemplates = GlobalProperties.instance().getTemplatedirectory();
        // An empty or missing setting means the default layout is used and no template files are
        // copied.
        m_templateDir = (sTemplates == null || sTemplates.length() == 0) ? null : new File(sTemplates);
        try {
            File custom = (m_templateDir == null) ? null : new File(m_templateDir, PAGE);
            // The custom layout is used only when index.html exists as a regular file. A template
            // directory without one still gets its other files copied by run, but with the default
            // layout.
            if (custom != null && custom.isFile()) {
                m_sTemplate = new String(Files.readAllBytes(custom.toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = HTMLGenerator.class.getResourceAsStream(DEFAULT_TEMPLATE);
                if (in == null)
                    throw new IllegalStateException(bundle.formatString("HTMLGenerator.NoTemplate.fmt", DEFAULT_TEMPLATE));
                try {
                    m_sTemplate = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            // I/O failures are rethrown as IllegalStateException with the same message and the
            // cause kept, so callers handle a single exception type.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Writes the page (and copies the layout's other files) into the output directory.
     *
     * @throws IllegalStateException when the page cannot be written
     */
    public void run() {
        // Calling run alone is enough, because init runs here on first use.
        if (m_sTemplate == null)
            init();
        GlobalProperties gp = GlobalProperties.instance();
        // String.replace replaces every literal occurrence, not a regular expression. Settings and
        // titles are escaped, but the body is inserted last and as is, because content() already
        // escaped its own text and the earlier placeholders are not substituted inside it.
        String sPage = m_sTemplate
            .replace("${title}", esc(bundle.getString("HTMLGenerator.Title.txt")))
            .replace("${hostname}", esc(gp.getHostname()))
            .replace("${username}", esc(gp.getUsername()))
            .replace("${date}", esc(gp.getDate()))
            .replace("${datetime}", esc(gp.getDatetime()))
            .replace("${content}", content());
        try {
            // The return value is not checked: if the directory cannot be made, the write below
            // throws an IOException.
            m_outputDir.mkdirs();
            // Files.write with no options creates the page or truncates an existing one.
            Files.write(new File(m_outputDir, PAGE).toPath(), sPage.getBytes(StandardCharsets.UTF_8));
            // listFiles gives null when the path is not a readable directory, and the loop guard
            // then copies nothing.
            File[] files = (m_templateDir == null) ? null : m_templateDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Only top-level files are copied, replacing any of the same name. The template's
                // index.html is skipped so it does not overwrite the page just written.
                if (files[i].isFile() && !files[i].getName().equals(PAGE))
                    Files.copy(files[i].toPath(), new File(m_outputDir, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        PluginLogger.log("***** HTMLGenerator.run(): wrote " + new File(m_outputDir, PAGE).getPath());
    }

    private String content() {
        ETLObjects etl = ETLObjects.instance();
        StringBuffer sb = new StringBuffer();

        // Every heading and label goes through text(), so it comes from the bundle already
        // escaped.
        sb.append("<h2>").append(text("Repositories")).append("</h2>\n<table class=\"list\">\n<tr><th>")
          .append(text("Name")).append("</th><th>").append(text("Type")).append("</th><th>").append(text("Path"))
          .append("</th></tr>\n");
        List repositories = etl.getRepositories();
        for (int i = 0; i < repositories.size(); i++) {
            RepositoryMetadata rm = (RepositoryMetadata) repositories.get(i);
            sb.append("<tr><td>").append(esc(rm.getName())).append("</td><td>").append(esc(rm.getRepositoryType()))
              .append("</td><td>").append(esc(rm.getPath())).append("</td></tr>\n");
        }
        sb.append("</table>\n");

        sb.append("<h2>").append(text("Jobs")).append("</h2>\n");
        List jobs = etl.getJobs();
        for (int i = 0; i < jobs.size(); i++) {
            JobMetadata jm = (JobMetadata) jobs.get(i);
            heading(sb, jm);
            sb.append("<table class=\"props\">\n");
            common(sb, jm);
            // The step names are joined first and then escaped as one string: steps "Extract" and
            // "Load" give "Extract, Load".
            row(sb, "Steps", esc(String.join(", ", jm.getSteps())));
            // Source and target tables become links to their headings in the Tables section.
            row(sb, "Reads", links(jm.getSourcetables()));
            row(sb, "Writes", links(jm.getTargettables()));
            sb.append("</table>\n");
            notesAndParties(sb, jm);
        }

        sb.append("<h2>").append(text("Tables")).append("</h2>\n");
        List tables = etl.getTables();
        for (int i = 0; i < tables.size(); i++) {
            TableMetadata tm = (TableMetadata) tables.get(i);
            heading(sb, tm);
            sb.append("<table class=\"props\">\n");
            row(sb, "Type", esc(tm.getTabletype()));
            row(sb, "SASName", esc(tm.getSastablename()));
            // A table with no library gets an empty Library row instead of a link.
            row(sb, "Library", (tm.getTablepackage() == null) ? "" : link(tm.getTablepackage()));
            common(sb, tm);
            row(sb, "ReadBy", links(tm.getJobsources()));
            row(sb, "WrittenBy", links(tm.getJobtargets()));
            // The Information Maps and Cubes rows appear only when the table has any.
            if (!tm.getInformationMaps().isEmpty())
                row(sb, "InformationMaps", esc(names(tm.getInformationMaps())));
            if (!tm.getCubes().isEmpty()) {
                // Each cube is listed as its name, plus its path in parentheses when it has one,
                // for example "Sales (/cubes/sales), Stock".
                StringBuffer cubes = new StringBuffer();
                for (int j = 0; j < tm.getCubes().size(); j++) {
                    CubeMetadata cm = (CubeMetadata) tm.getCubes().get(j);
                    cubes.append(j > 0 ? ", " : "").append(esc(cm.getName()));
                    if (cm.getPath() != null)
                        cubes.append(" (").append(esc(cm.getPath())).append(')');
                }
                row(sb, "Cubes", cubes.toString());
            }
            sb.append("</table>\n");
            // Columns, indexes and notes follow the properties table as separate blocks.
            columns(sb, tm);
            indexes(sb, tm);
            notesAndParties(sb, tm);
        }

        sb.append("<h2>").append(text("Libraries")).append("</h2>\n");
        List libraries = etl.getLibraries();
        for (int i = 0; i < libraries.size(); i++) {
            LibraryMetadata lm = (LibraryMetadata) libraries.get(i);
            heading(sb, lm);
            sb.append("<table class=\"props\">\n");
            row(sb, "Libref", esc(lm.getLibref()));
            row(sb, "Engine", esc(lm.getEngine()));
            common(sb, lm);
            row(sb, "Tables", links(lm.getTables()));
            sb.append("</table>\n");
            notesAndParties(sb, lm);
        }
        return sb.toString();
    }

    /**
     * The id of the heading is the anchor that link() points to, and a description paragraph is
     * added only when the description is not empty.
     */
    private void heading(StringBuffer sb, BaseMetadata bm) {
        sb.append("<h3 id=\"").append(anchor(bm)).append("\">").append(esc(bm.getName())).append("</h3>\n");
        if (bm.getDesc() != null && bm.getDesc().length() > 0)
            sb.append("<p>").append(esc(bm.getDesc())).append("</p>\n");
    }

    /**
     * These rows are shared by jobs, tables and libraries. A missing repository gives an empty
     * cell, and the created and updated times are formatted from the SAS datetime strings of the
     * metadata.
     */
    private void common(StringBuffer sb, BaseMetadata bm) {
        row(sb, "Folder", esc(bm.getTree()));
        row(sb, "Repository", (bm.getRepository() == null) ? "" : esc(bm.getRepository().getName()));
        row(sb, "Created", esc(Util.getFormattedDateStringForDoubleSASDateTimeString(bm.getMetadatacreated())));
        row(sb, "Updated", esc(Util.getFormattedDateStringForDoubleSASDateTimeString(bm.getMetadataupdated())));
    }

    /**
     * Writes nothing when the table has no columns.
     */
    private void columns(StringBuffer sb, TableMetadata tm) {
        List columns = tm.getColumns();
        if (columns.isEmpty())
            return;
        sb.append("<table class=\"list\">\n<tr><th>").append(text("Column")).append("</th><th>").append(text("ColumnType"))
          .append("</th><th>").append(text("Length")).append("</th><th>").append(text("Format")).append("</th><th>")
          .append(text("Informat")).append("</th><th>").append(text("Description")).append("</th></tr>\n");
        for (int i = 0; i < columns.size(); i++) {
            ColumnMetadata cm = (ColumnMetadata) columns.get(i);
            // Only a column type of "N", in any case, is shown as Numeric, and any other value,
            // null included, shows as Character.
            sb.append("<tr><td>").append(esc(cm.getName())).append("</td><td>")
              .append(text("N".equalsIgnoreCase(cm.getSascolumntype()) ? "Numeric" : "Character")).append("</td><td>")
              .append(esc(cm.getSascolumnlength())).append("</td><td>").append(esc(cm.getSasformat())).append("</td><td>")
              .append(esc(cm.getSasinformat())).append("</td><td>").append(esc(cm.getDesc())).append("</td></tr>\n");
        }
        sb.append("</table>\n");
    }

    /**
     * Writes nothing for a null or empty index list, and each Yes or No comes from the bundle.
     */
    private void indexes(StringBuffer sb, TableMetadata tm) {
        List indexes = tm.getIndexes();
        if (indexes == null || indexes.isEmpty())
            return;
        sb.append("<table class=\"list\">\n<tr><th>").append(text("Index")).append("</th><th>").append(text("Unique"))
          .append("</th><th>").append(text("NoMiss")).append("</th><th>").append(text("Columns")).append("</th></tr>\n");
        for (int i = 0; i < indexes.size(); i++) {
            IndexMetadata im = (IndexMetadata) indexes.get(i);
            sb.append("<tr><td>").append(esc(im.getName())).append("</td><td>").append(text(im.isUnique() ? "Yes" : "No"))
              .append("</td><td>").append(text(im.isNomiss() ? "Yes" : "No")).append("</td><td>")
              .append(esc(names(im.getColumns()))).append("</td></tr>\n");
        }
        sb.append("</table>\n");
    }

    private void notesAndParties(StringBuffer sb, BaseMetadata bm) {
        List notes = bm.getNotes();
        // Stored text goes inside pre so its line breaks and spacing show. A null note list writes
        // no notes.
        for (int i = 0; notes != null && i < notes.size(); i++) {
            NoteMetadata nm = (NoteMetadata) notes.get(i);
            sb.append("<div class=\"note\"><b>").append(esc(nm.getName())).append("</b><pre>")
              .append(esc(nm.getStoredtext())).append("</pre></div>\n");
        }
        List parties = bm.getResponsibleparties();
        if (parties != null && !parties.isEmpty()) {
            sb.append("<p>").append(text("ResponsibleParties")).append(": ");
            for (int i = 0; i < parties.size(); i++) {
                ResponsiblePartyMetadata rp = (ResponsiblePartyMetadata) parties.get(i);
                // Parties are listed comma-separated, each followed by its role in parentheses
                // when it has one: "Ann (Owner), Ben".
                sb.append(i > 0 ? ", " : "").append(esc(rp.getName()));
                if (rp.getRole() != null && rp.getRole().length() > 0)
                    sb.append(" (").append(esc(rp.getRole())).append(')');
            }
            sb.append("</p>\n");
        }
    }

    /**
     * The label is a bundle key escaped by text(). The value is placed as is, so every caller must
     * pass HTML that is already escaped.
     */
    private void row(StringBuffer sb, String sLabel, String sHtml) {
        sb.append("<tr><th>").append(text(sLabel)).append("</th><td>").append(sHtml).append("</td></tr>\n");
    }

    /**
     * Gives comma-separated links in list order, and an empty string for an empty list.
     */
    private String links(List objects) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < objects.size(); i++)
            sb.append(i > 0 ? ", " : "").append(link((BaseMetadata) objects.get(i)));
        return sb.toString();
    }

    private String link(BaseMetadata bm) {
        return "<a href=\"#" + anchor(bm) + "\">" + esc(bm.getName()) + "</a>";
    }

    /**
     * Joins the class's simple name and the id, with each character that is not an ASCII letter or
     * digit turned into "_": a TableMetadata with id "T1.X2" gets "TableMetadata_T1_X2". A null id
     * gives the suffix "null".
     */
    private static String anchor(BaseMetadata bm) {
        return bm.getClass().getSimpleName() + "_" + String.valueOf(bm.getId()).replaceAll("[^A-Za-z0-9]", "_");
    }

    /**
     * Returns the names unescaped, so callers escape the whole result.
     */
    private static String names(List objects) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < objects.size(); i++)
            sb.append(i > 0 ? ", " : "").append(((BaseMetadata) objects.get(i)).getName());
        return sb.toString();
    }

    /**
     * Looks up "HTMLGenerator.<key>.txt", so "Jobs" reads HTMLGenerator.Jobs.txt, and escapes the
     * text found.
     */
    private static String text(String sKey) {
        return esc(bundle.getString("HTMLGenerator." + sKey + ".txt"));
    }

    /** The text with the HTML special characters escaped ("" for null). */
    static String esc(String s) {
        // Null becomes "", so missing metadata values give empty cells.
        if (s == null)
            return "";
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only the four characters below are replaced: a<b & "c" becomes a&lt;b &amp;
            // &quot;c&quot;.
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
