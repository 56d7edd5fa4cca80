/*
 * Drives the COBOL copybook import dialog from its menu action to a conversion run, then checks
 * the program text sent to the application server. The test writes a three-line copybook and an
 * output folder under DesignerFixture.DIR and launches the dialog. It adds the copybook through
 * the nested add dialog, types the output directory, picks UNIX and presses OK. It then polls the
 * message texts collected by the rule until one mentions ETLS_SMY. The submitted code is read from
 * the panel's private m_wsAppServer field by reflection. A second test checks the output name
 * derived from a path with a dotted folder and no file type.
 */
package com.ralnoro.wadmin.efi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.visuals.DefaultCommandListener;
import com.ralnoro.wadmin.visuals.DesignerFixture;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The COBOL copybook import dialog, opened as its menu item opens it, converts the chosen
 * copybook on the application server: the conversion program is run there for the copybook and
 * the output directory chosen. (The server stand-in has no conversion program, so it answers with
 * no converted files, which the dialog reports.)
 */
public class CobolCopybookImportGuiTest
{
    /**
     * Message boxes are closed and their texts kept; the import panel and its add-copybook tab
     * stay open for the test to fill in.
     */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser()
        .keep(ImportCobolCopyBookPanel.class).keep(ImportCobolCopyBookPanel.CopybookFileTab.class);

    /**
     * Labels come from the panel's own bundle, so controls are found by the same text the dialog
     * shows.
     */
    private static final WAdminResource BUNDLE = new WAdminResource(ImportCobolCopyBookPanel.class);

    @Test
    public void submitsTheConversionOfTheChosenCopybook() throws Exception
    {
        File copybook = new File(DesignerFixture.DIR, "customer.cpy");
        Files.write(copybook.toPath(), ("       01  CUSTOMER-REC.\n"
            + "           05  CUST-ID      PIC 9(6).\n"
            + "           05  CUST-NAME    PIC X(30).\n").getBytes(StandardCharsets.UTF_8));
        File formats = new File(DesignerFixture.DIR, "formats");
        formats.mkdirs();

        // invokeLater rather than invokeAndWait, because the modal dialog would block the call
        // until it closed; waitForDialog then finds it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                DefaultCommandListener.launchCobolCopyBookImportDialog();
            }
        });
        final JDialog dialog = DesignerFixture.waitForDialog(ImportCobolCopyBookPanel.class);
        DesignerFixture.clickLater(DesignerFixture.button(dialog.getContentPane(),
            BUNDLE.getString("ImportCobolCopyBookPanel.Action.AddCopybook.txt")));
        JDialog add = DesignerFixture.waitForDialog(ImportCobolCopyBookPanel.CopybookFileTab.class);
        DesignerFixture.type(add.getContentPane(), BUNDLE.getString("ImportCobolCopyBookPanel.Label.AddCopybook.txt"),
            copybook.getPath());
        DesignerFixture.pressOk(add);
        // The trailing separator matters: the log must name the output as this folder path, the
        // separator and customer.out, the copybook name with .cpy replaced by .out.
        DesignerFixture.type(dialog.getContentPane(), BUNDLE.getString("ImportCobolCopyBookPanel.Label.ImportDirectory.txt"),
            formats.getPath() + File.separator);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((JRadioButton) DesignerFixture.button(dialog.getContentPane(),
                    BUNDLE.getString("ImportCobolCopyBookPanel.RadioButton.UNIX.txt"))).setSelected(true);
            }
        });
        DesignerFixture.clickLater(DesignerFixture.button(dialog.getRootPane(),
            new WAdminResource(com.ralnoro.workspace.WAStandardDialog.class).getString("WAStandardDialog.OK.txt")));
        // Waits up to 100 times 100 ms, about 10 seconds, and stops early once a message
        // mentioning ETLS_SMY has been collected.
        for (int n = 0; n < 100 && !String.valueOf(dialogs.getTexts()).contains("ETLS_SMY"); n++)
            Thread.sleep(100);

        // the run reached the server and asked it for the converted files
        ImportCobolCopyBookPanel panel = (ImportCobolCopyBookPanel) DesignerFixture.find(dialog.getContentPane(),
            ImportCobolCopyBookPanel.class);
        // The field is private, so reflection is needed to reach the server whose log holds the
        // submitted code.
        Field f = ImportCobolCopyBookPanel.class.getDeclaredField("m_wsAppServer");
        f.setAccessible(true);
        String log = ((WsAppServer) f.get(panel)).getLog().getText();
        assertTrue(log, log.contains("filename incobol '" + copybook.getPath() + "'"));
        // Matched character for character, including the two spaces after outsas and the separator
        // typed with the folder.
        assertTrue(log, log.contains("filename outsas  '" + formats.getPath() + File.separator + "customer.out'"));
        // r2unx appears because the UNIX radio button was selected before OK.
        assertTrue(log, log.contains("%include cob2sas( r2unx )"));
        assertTrue(log, log.contains("proc summary data=work.etls_srt"));
        assertTrue(String.valueOf(dialogs.getTexts()), String.valueOf(dialogs.getTexts()).contains("ETLS_SMY"));
        // The dialog stays open after the run, so the test disposes it and later tests do not find
        // it.
        assertTrue(dialog.isShowing());
        dialog.dispose();
    }

    @Test
    public void namesTheOutputAfterACopybookWithoutTypeInADottedFolder()
    {
        // The dot in the folder name cpy.v2 is not taken as a type; the name has no type to strip,
        // so "customer" comes back whole.
        assertEquals("customer", new COBOL2SAS(null).getFileNameWithoutDotAndType("/data/cpy.v2/customer"));
    }
}
