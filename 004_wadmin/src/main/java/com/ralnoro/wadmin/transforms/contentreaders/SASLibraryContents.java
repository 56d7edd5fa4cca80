/*
 * Describes a workspace transform step that lists the members of a SAS library. The constructor
 * loads the step's name, description, category, tooltip and icon from a resource bundle. getXML
 * builds the metadata XML for a new step: one required input library association, and a classifier
 * map from a source work table on dictionary.tables to a target work table with the same column
 * list. getRemoveXML and getCopyXML return fixed metadata templates. Code generation goes to
 * SASLibraryContentsCodeGen, and displayProperties opens the property view named in m_stepView.
 */
package com.ralnoro.wadmin.transforms.contentreaders;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * Plugin entry point: the interfaces it implements are answered from fields set once in the
 * constructor, from fixed XML strings and from constant return values.
 */
public class SASLibraryContents extends AbstractTransform implements ClassifierMapUtilityInterface, TransformLimitTypeInterface, TransformViewInterface {
    /**
     * Shared by every instance. Most keys are built from m_class, but the column, source and work
     * table keys use the literal prefix "SASLibraryContents.".
     */
    private static WAdminResource bundle = new WAdminResource(SASLibraryContents.class);
    protected ImageIcon m_icon;
    protected String m_tooltip;
    protected String m_description;
    protected String m_name;
    protected String m_category;
    protected String m_class;
    protected String m_stepView;

    public SASLibraryContents() {
        String className = getClass().getName();
        // getClass() gives the runtime class, so a subclass reads its own keys. For this class
        // m_class is "SASLibraryContents" and the name key becomes "SASLibraryContents.Name.txt".
        this.m_class = className.substring(className.lastIndexOf(".") + 1);
        this.m_name = bundle.getString(new StringBuffer().append(this.m_class).append(".Name.txt").toString());
        this.m_description = bundle.getString(new StringBuffer().append(this.m_class).append(".Description.txt").toString());
        this.m_category = bundle.getString(new StringBuffer().append(this.m_class).append(".Category.txt").toString());
        // The icon key ends in ".LoadData.image" rather than a name that follows the class.
        this.m_icon = bundle.getImageIcon(new StringBuffer().append(this.m_class).append(".LoadData.image").toString());
        this.m_tooltip = bundle.getString(new StringBuffer().append(this.m_class).append(".ToolTip.txt").toString());
        // The full class name is used here, not m_class, for example
        // "com.ralnoro.wadmin.transforms.contentreaders.SASLibraryContentsTransformationStepView".
        // displayProperties resolves it with this class's own loader.
        this.m_stepView = new StringBuffer().append(className).append("TransformationStepView").toString();
    }

    /**
     * Builds one table element with a fixed list of 39 columns in a fixed order. getXML uses it
     * for both the source and the target, so the two tables carry identical column names, lengths
     * and types. The four arguments are written straight into the Name, SASTableName and
     * MemberType attributes and into the element tag.
     */
    private String getIOTableXML(String tableType, String tableName, String SAStableName, String memType) {
        // Only crdate and modate get the DATETIME. format, and reqvector gets $HEX48.; a $HEXw.
        // width of 48 shows its 24 bytes as 48 hex digits. All other columns get empty formats.
        return new StringBuffer().append("<").append(tableType).append(" Name=\"").append(tableName).append("\"").append(" SASTableName=\"").append(SAStableName).append("\"").append(" MemberType=\"").append(memType).append("\" >").append("<Columns>").append(getColumnXML("libname", 8, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("memname", 32, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("memtype", 8, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("dbms_memtype", 32, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("memlabel", 256, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("typemem", 8, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("crdate", 8, WsColumnMetadataUtil.getDataNumericType(), "DATETIME.", "DATETIME.")).append(getColumnXML("modate", 8, WsColumnMetadataUtil.getDataNumericType(), "DATETIME.", "DATETIME.")).append(getColumnXML("nobs", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("obslen", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("nvar", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("protect", 3, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("compress", 8, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("encrypt", 8, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("npage", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("filesize", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("pcompress", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("reuse", 3, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("bufsize", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("delobs", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("nlobs", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("maxvar", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("maxlabel", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("maxgen", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("gen", 8, WsColumnMetadataUtil.getDataNumericType())).append(getColumnXML("attr", 3, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("indxtype", 9, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("datarep", 32, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("sortname", 8, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("sorttype", 4, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("sortchar", 8, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("reqvector", 24, WsColumnMetadataUtil.getDataCharacterType(), "$HEX48.", "$HEX48.")).append(getColumnXML("datarepname", 170, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("encoding", 256, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("audit", 3, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("audit_before", 3, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("audit_admin", 3, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("audit_error", 3, WsColumnMetadataUtil.getDataCharacterType())).append(getColumnXML("audit_data", 3, WsColumnMetadataUtil.getDataCharacterType())).append("</Columns>").append("</").append(tableType).append(">").toString();
    }

    /**
     * Passes empty strings, so the SASFormat and SASInformat attributes are still written, with
     * empty values.
     */
    private String getColumnXML(String columnName, int columnLength, String columnType) {
        return getColumnXML(columnName, columnLength, columnType, "", "");
    }

    /**
     * Writes columnName into Name, ColumnName and SASColumnName, and the length into both length
     * attributes. For example, ("nobs", 8, numeric type) gives ColumnLength="8" and
     * SASColumnLength="8", with Desc read from key "SASLibraryContents.Column.nobs.desc.txt".
     */
    private String getColumnXML(String columnName, int columnLength, String columnType, String format, String informat) {
        return new StringBuffer().append("<Column Name=\"").append(columnName).append("\"").append(" Desc=\"").append(bundle.getString(new StringBuffer().append("SASLibraryContents.Column.").append(columnName).append(".desc.txt").toString())).append("\"").append(" ColumnName=\"").append(columnName).append("\"").append(" SASColumnName=\"").append(columnName).append("\"").append(" ColumnLength=\"").append(Integer.toString(columnLength)).append("\"").append(" SASColumnLength=\"").append(Integer.toString(columnLength)).append("\"").append(" SASColumnType=\"").append(columnType).append("\"").append(" SASFormat=\"").append(format).append("\"").append(" SASInformat=\"").append(informat).append("\"").append(" />").toString();
    }

    /**
     * The step uses prototype PFDTEMPLATE with an INPUT association to SASLibrary and an OUTPUT
     * association named ALL, each with Minimum and Maximum 1. The source table points at
     * dictionary.tables as a VIEW. The target takes its SAS name from
     * TransformUtil.createWorkTableName() on every call and its member type from
     * getMemberTypeTargetDefault(). The Class property defaults to getTransformClass(), and its
     * SQLType is the int value of Types.VARCHAR.
     */
    public String getXML() {
        return new StringBuffer().append("<TransformationStep Name=\"").append(bundle.getString(new StringBuffer().append(this.m_class).append(".TransformationStepName.txt").toString())).append("\" TransformRole=\"").append("Contents").append("\">").append("<UsingPrototype>").append("<Prototype Name=\"PFDTEMPLATE\" >").append("<PrototypeProperties>").append("<AssociationProperty Name=\"").append(bundle.getString(new StringBuffer().append(this.m_class).append(".InputTemplateName.txt").toString())).append("\" MetadataType=\"INPUT\" Desc=\"").append(bundle.getString(new StringBuffer().append(this.m_class).append(".InputTemplateDesc.txt").toString())).append("\" AssociationName=\"SASLibrary\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>").append("<AssociationProperty Name=\"").append(bundle.getString(new StringBuffer().append(this.m_class).append(".OutputTemplateName.txt").toString())).append("\" MetadataType=\"OUTPUT\" Desc=\"").append(bundle.getString(new StringBuffer().append(this.m_class).append(".OutputTemplateDesc.txt").toString())).append("\" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>").append("</PrototypeProperties>").append("</Prototype>").append("</UsingPrototype>").append("<Transformations>").append("<ClassifierMap Name=\"").append(this.m_name).append("\" TransformRole=\"").append("Contents").append("\" IsActive=\"1\">").append("<ClassifierSources>").append(getIOTableXML("WorkTable", bundle.getString("SASLibraryContents.SourceTableName.txt"), "dictionary.tables", "VIEW")).append("</ClassifierSources>").append("<ClassifierTargets>").append(getIOTableXML("WorkTable", bundle.getString("SASLibraryContents.WorkTableName.txt"), TransformUtil.createWorkTableName(), getMemberTypeTargetDefault())).append("</ClassifierTargets>").append("</ClassifierMap>").append("</Transformations>").append("<Properties>").append("<Property Name=\"Class\" PropertyName=\"Class\" ").append("DefaultValue=\"").append(getTransformClass()).append("\">").append("<OwningType>").append("<PropertyType Name=\"String\" SQLType=\"").append(Types.VARCHAR).append("\" />").append("</OwningType>").append("</Property>").append("</Properties>").append("</TransformationStep>").toString();
    }

    /**
     * A fixed template that ignores instance state. It names the step's parts down to the source
     * and target tables, their columns and the columns' feature maps, plus the notes, documents,
     * property groups and source code text stores.
     */
    public String getRemoveXML() {
        return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Properties/><SourceCode><TextStore/></SourceCode><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><ClassifierSources><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierSources><TransformationSources><TextStore/></TransformationSources></ClassifierMap></Transformations></TransformationStep>";
    }

    /**
     * Narrower than the remove template: under the classifier map it names only the target
     * WorkTable, with no source table and no columns.
     */
    public String getCopyXML() {
        return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations><PropertySets/></TransformationStep>";
    }

    // AbstractTransform declares this generator with the local ClassifierMap and no RemoteException.
    public void executeUtility(CodegenRequest cgReq, com.ralnoro.metadata.ClassifierMap classifierMap) throws MdException {
        // A static call with no state from this instance. Any MdException from the generator
        // reaches the caller.
        SASLibraryContentsCodeGen.executeUtility(cgReq, classifierMap);
    }

    public ArrayList getValidDropTargets() {
        // The initial capacity is 1, but both entries are added because the list grows. The step
        // can be placed on the canvas or on an input-only template.
        ArrayList al = new ArrayList(1);
        al.add(TransformInterface.CANVAS);
        al.add(TransformInterface.TEMPLATE_INPUT_ONLY);
        return al;
    }

    /**
     * Both lifecycle hooks are empty, since all state is set in the constructor.
     */
    public void initPlugin() {
    }

    public void dispose() {
    }

    public String getName() {
        return this.m_name;
    }

    public String getDescription() {
        return this.m_description;
    }

    public Icon getIcon() {
        return this.m_icon;
    }

    public String getToolTip() {
        return this.m_tooltip;
    }

    public String getCategory() {
        return this.m_category;
    }

    /**
     * Returns the runtime class name, so a subclass stores its own name as the Class property
     * default in getXML.
     */
    public String getTransformClass() {
        return getClass().getName();
    }

    /**
     * Returns the frame of the view built by WsViewFactory.
     */
    public JInternalFrame displayProperties(CMetadata metadataObject) {
        return WsViewFactory.showPropertyView(metadataObject, this.m_stepView, getClass().getClassLoader()).getFrame();
    }

    public String getXMLPopupMenu() {
        // Returns null rather than menu XML, and processCommand below has an empty body, so no
        // commands are handled here.
        return null;
    }

    public void processCommand(XMLCommandEvent e) {
    }

    public boolean onBeforeDrop(MdObjectStore store) {
        // Returns true without looking at the store, as onAfterDrop does too.
        return true;
    }

    public boolean onAfterDrop(MdObjectStore store) {
        return true;
    }

    public boolean isRunnable(CMetadata step) {
        // Returns true for any step passed in, without checking it.
        return true;
    }

    public String getMemberTypeTargetDefault() {
        // getXML uses this value as the MemberType of the target work table, so new targets are
        // declared as views, like the dictionary.tables source.
        return "VIEW";
    }

    public int getNumberOfTargetViewsSupported() {
        // One target view, to match the single OUTPUT association, which has Maximum 1 in getXML.
        return 1;
    }

    public String getViewPropertyName() {
        // The same "VIEW" string as the default target member type.
        return "VIEW";
    }
}
