package com.ralnoro.wadmin.transforms.hadoop;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.wadmin.transforms.hadoopfilereader.HadoopFileReaderTransformModel;
import com.ralnoro.wadmin.transforms.hadoopfilewriter.HadoopFileWriterTransformModel;

import org.junit.Test;

/**
 * A job that reads a Hadoop file into a SAS table and writes the table back to another Hadoop
 * file, each step with its options of the table.
 */
public class HadoopFileReaderWriterTest extends HadoopTestSupport {

    @Test
    public void readAndWriteHadoopFiles() throws Exception {
        DesignTimeJobModel model = openNewJob();
        IJob job = model.getJob();
        IDataObject stage = table(model, s_stageTable, "PhysicalTable");

        IDataTransform reader = (IDataTransform) addTransform(job, HadoopFileReaderTransformModel.getTransformTypeID());
        reader.addDataSource(table(model, s_rawTable, "ExternalTable"));
        reader.addDataTarget(stage);
        openTabs(reader);

        IDataTransform writer = (IDataTransform) addTransform(job, HadoopFileWriterTransformModel.getTransformTypeID());
        writer.addDataSource(stage);
        writer.addDataTarget(table(model, s_cleanTable, "ExternalTable"));
        openTabs(writer);
        // options of the staging table on each step's Table Options tab
        reader.getTableOptionObject((IPhysicalTable) stage, true).getOptionModel().setOptionValue("compress", "yes");
        writer.getTableOptionObject((IPhysicalTable) stage, true).getOptionModel().setOptionValue("AdditionalOptions", "obs=10");

        String sCode = generate(job);
        assertInOrder(sCode, "hadoop '/user/etl/sales_raw.csv';", "data stage.SALES_STAGE(compress=yes);", "infile ", "input", "run;",
            "hadoop '/user/etl/sales_clean';", "data _null_;", "set stage.SALES_STAGE(obs=10);", "file ", "put", "run;");
    }
}
