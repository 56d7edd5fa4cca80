package com.ralnoro.wadmin.transforms.hadoop;

import static org.junit.Assert.assertFalse;

import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionModel;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferFromHadoopTransformModel;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferOptionAdvancedModel;

import org.junit.Test;

/**
 * A transfer from Hadoop to a local file, made a move with a statement option in its transfer
 * settings.
 */
public class TransferFromHadoopTest extends HadoopTestSupport {

    @Test
    public void moveFromHadoopWithStatementOption() throws Exception {
        DesignTimeJobModel model = openNewJob();
        TransferFromHadoopTransformModel transfer =
            (TransferFromHadoopTransformModel) addTransform(model.getJob(), "TransferFromHadoop");
        transfer.addDataSource(table(model, s_totalsTable, "ExternalTable"));
        transfer.addDataTarget(table(model, s_localTotals, "ExternalTable"));
        openTabs(transfer);

        // the user's edits in the transfer settings
        IPromptModel settings = transfer.getAdvancedOptionModel();
        settings.changeOptionValue(TransferOptionAdvancedModel.PROMPT_TRANSFER_TYPE, "MOVE");
        settings.changeOptionValue(HadoopStatementOptionModel.PROMPT_NAME_STATEMENT_OPTIONS, "overwrite");

        String sCode = generate(model.getJob());
        // the source's server runs it; a move deletes the source, then come the statement options
        assertInOrder(sCode, "proc hadoop", "username=\"etluser\" password=\"secret\";",
            "hdfs copyToLocal=\"/user/etl/sales_totals\"\n", "out=\"/data/totals.csv\"\n", "deletesource\n",
            "overwrite;\n", "run;");
        assertFalse("a transfer from Hadoop deletes no output:\n" + sCode, sCode.contains("hdfs delete"));
    }
}
