package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.remote.MdException;

import java.util.List;

/**
 * Code of an InfoMap step: PROC INFOMAPS makes (or replaces) the information map named in the
 * step's options, in the options' folder, over all columns of the step's source table, with one
 * filter for each of the step's filters, and saves it.
 */
public final class InfoMapCodeGen {

    private InfoMapCodeGen() {
    }

    /**
     * Appends the code of the InfoMap step's classifier map.
     *
     * @param request the code generation run
     * @param map the step's classifier map (its source is the table the map is built on)
     */
    public static void executeUtility(CodegenRequest request, com.ralnoro.metadata.remote.ClassifierMap map) throws MdException {
        ClassifierMap cm = (ClassifierMap) map;
        CMetadata step = request.getCurrentStep();
        if (step == null && !cm.getAssociation("Steps").isEmpty())
            step = (CMetadata) cm.getAssociation("Steps").get(0);
        if (step == null)
            request.fail(cm.getName() + " belongs to no step.");

        String sName = InfoMapHandler.getOption(step, InfoMapHandler.INFOMAP_NAME);
        String sPath = InfoMapHandler.getOption(step, InfoMapHandler.INFOMAP_PATH);
        if (sName == null || sName.length() == 0)
            request.fail("The information map of " + step.getName() + " has no name.");
        if (sPath == null || sPath.length() == 0)
            request.fail("The information map " + sName + " has no folder path.");
        Object source = CodeGenUtil.requireSource(request, cm);
        if (!(source instanceof PhysicalTable))
            request.fail("The information map " + sName + " needs a physical table as its source.");
        PhysicalTable table = (PhysicalTable) source;
        SASLibrary lib = CodeGenUtil.getLibrary(table);
        if (lib == null)
            request.fail("The table " + table.getName() + " of the information map " + sName + " belongs to no library.");
        String sTable = (table.getSASTableName() != null && table.getSASTableName().trim().length() > 0)
            ? table.getSASTableName().trim() : table.getName();
        String sServer = (request.getAppServer() != null && request.getAppServer().getServerName() != null)
            ? request.getAppServer().getServerName() : "SASApp";

        request.addComment("Information map " + sName + " of " + lib.getName() + "." + sTable);
        request.addLine("proc infomaps mappath=" + CodeGenUtil.quote(sPath) + ";");
        request.addLine("   new infomap " + CodeGenUtil.quote(sName) + " auto_replace=yes;");
        request.addLine("   insert datasource sasserver=" + CodeGenUtil.quote(sServer)
                        + " table=" + CodeGenUtil.quote(lib.getName()) + "." + sTable + " _all_;");
        List filters = InfoMapHandler.getProperties(step, InfoMapHandler.PROPERTYSET_ROLE_FILTER);
        for (int i = 0; i < filters.size(); i++) {
            Property filter = (Property) filters.get(i);
            String sDesc = filter.getDesc();
            request.addLine("   insert filter " + CodeGenUtil.quote(filter.getName())
                            + " condition=" + CodeGenUtil.quote(filter.getDefaultValue())
                            + ((sDesc != null && sDesc.length() > 0) ? " description=" + CodeGenUtil.quote(sDesc) : "") + ";");
        }
        request.addLine("   save;");
        request.addLine("run;");
    }
}
