package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.ExternalTableLoaderCG;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.plugins.TransformHiddenInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * A hidden loader transformation plugin that describes a transformation step
 * with a classifier map from one source table to one target table, and
 * generates its code through ExternalTableLoaderCG.
 *
 */
public class ExternalTableLoader
    extends AbstractLoader
    implements TransformLoaderInterface, TransformHiddenInterface, ClassifierMapUtilityInterface
{
    /** Required resource bundle for localization. This will contain
        messages and keys for various labels and other verbage to be displayed to
        the user. */
    static WAdminResource bundle =
        new WAdminResource(ExternalTableLoader.class);

    /** Various properties of interest concerning this particular class of
        plugin. */
    ImageIcon m_icon = bundle.getImageIcon("ExternalTableLoader.Insert.image");
    String m_tooltip = bundle.getString("ExternalTableLoader.ToolTip.txt");
    String m_category = bundle.getString("ExternalTableLoader.Category.txt");
    String m_name = bundle.getString("ExternalTableLoader.Name.txt");

    /**
     * Returns the current values of the plugin that will be constructed from
     * this class. Objects of this class are abstracted as transformation steps
     * made of utilities.
     *
     * @return XML TransformationStep describing the object.
     */
    public String getXML()
    {
        // Resource texts are inserted into attribute values without escaping, so they must not
        // contain a double quote, "<" or "&".
        StringBuffer sb = new StringBuffer();
        sb.append("<TransformationStep Name=\"")
          .append(bundle.getString("ExternalTableLoader.TSName.txt"))
          .append("\" TransformRole=\"Loader:HIDE\">");

        sb.append("<UsingPrototype>");
        sb.append("<Prototype Name=\"PFDTEMPLATE\" >");
        sb.append("<PrototypeProperties>");

        // Minimum and Maximum of 1 mean the step takes exactly one source table; the target
        // association below has the same limits.
        sb.append("<AssociationProperty Name=\"")
          .append(bundle.getString("ExternalTableLoader.TemplateName.txt"))
          .append("\" MetadataType=\"INPUT\" ")
          .append("Desc=\"")
          .append(bundle.getString("ExternalTableLoader.TemplateDesc.txt"))
          .append("\" AssociationName=\"ClassifierSources\" ")
          .append("Maximum=\"1\" ")
          .append("Minimum=\"1\" ")
          .append("IsVisible=\"1\"/>");

        sb.append("<AssociationProperty Name=\"")
          .append(bundle.getString("ExternalTableLoader.TargetTemplateName.txt"))
          .append("\" MetadataType=\"OUTPUT\" ")
          .append("Desc=\"")
          .append(bundle.getString("ExternalTableLoader.TargetTemplateDesc.txt"))
          .append("\" AssociationName=\"ClassifierTargets\" ")
          .append("Maximum=\"1\" ")
          .append("Minimum=\"1\" ")
          .append("IsVisible=\"1\"/>");

        sb.append("</PrototypeProperties>");
        sb.append("</Prototype>");
        sb.append("</UsingPrototype>");

        sb.append("<Properties>");
        // This value must equal what getTransformClass returns. Both give the same name only while
        // the class stays in com.ralnoro.wadmin.visuals.
        sb.append("<Property Name=\"Class\" PropertyName=\"Class\" ")
          .append("DefaultValue=\"com.ralnoro.wadmin.visuals.ExternalTableLoader\">");
        sb.append("<OwningType>");
        // 12 is java.sql.Types.VARCHAR, the SQL type used for a String property.
        sb.append("<PropertyType Name=\"String\" SQLType=\"")
          .append(12)
          .append("\" />");
        sb.append("</OwningType>");
        sb.append("</Property>");
        sb.append("</Properties>");

        sb.append("<Transformations>");
        // The classifier map starts out empty and active; executeUtility generates its code.
        sb.append("<ClassifierMap Name=\"")
          .append(bundle.getString("ExternalTableLoader.CMName.txt"))
          .append("\" IsActive=\"1\" >");
        sb.append("</ClassifierMap>");
        sb.append("</Transformations>");

        sb.append("</TransformationStep>");

        return sb.toString();
    }

    /**
     * Displays the property view of the given transformation step.
     *
     * @param cmdParsed the metadata object to show
     * @return the frame of the property view
     */
    public JInternalFrame displayProperties(CMetadata cmdParsed)
    {
        // The view class is named by a string and loaded through this plugin's own class loader.
        return WsViewFactory.showPropertyView(cmdParsed,
                        "com.ralnoro.wadmin.visuals.ExternalTableLoaderTransformationStepView",
                        getClass().getClassLoader()).getFrame();
    }

    /**
     * The classname for this plugin.
     */
    public String getTransformClass()
    {
        String packageName = getClass().getPackage().getName();
        return packageName + ".ExternalTableLoader";
    }

    public String getDescription()
    {
        return bundle.getString("ExternalTableLoader.description.txt");
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Utilities
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Instructs the utility to execute the code generation.
     *
     * @param codegenRequest the code generation request
     * @param cm the classifier map to generate code for
     */
    public void executeUtility(CodegenRequest codegenRequest, ClassifierMap cm)
            throws MdException
    {
        // Code generation is delegated entirely, and any MdException passes on to the caller.
        ExternalTableLoaderCG.codegen(codegenRequest, cm);
    }
}
