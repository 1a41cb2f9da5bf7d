/*
 * Drives the export wizard over HTTP through TestHost. It runs a search on the results page, two
 * items a page, then sends an export event that redirects. After that come load, next, previous,
 * gotoFileSetup and finish events on the export page, all carrying the one state id taken from the
 * first search. After each step the page XML is read back to check that earlier choices are kept,
 * and the finished file is read as Base64 text from the page. The first test covers CSV with a row
 * selection and column choice; the second covers ASCII ranges that reach or start past the three
 * matching items.
 */
package com.i2.srm.ui.csm.module.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.TestHost;

import java.net.HttpURLConnection;

import org.junit.Test;

public class CESExportComponentTest {

    /**
     * Advanced search for items whose spec id matches EXP-*, two rows per batch; the tests expect
     * three matches, EXP_S1 to EXP_S3, so the list spans two pages.
     */
    private static final String QUERY = "EVENT=queryItems&CONTENT_TYPE=INT_ITEM_WITH_SPEC&isAdvanced=YES"
            + "&SEARCH_FORM_OBJID=CFG_II_SPEC&s_CDM_SPEC_ID=EXP-*&BATCH_SIZE=2";

    /** Searches the export items two a page and opens the export wizard on the list's second page. */
    private static TestHost openWizard(String state, TestHost host, String selection) throws Exception {
        // The selection is appended as given, so an empty string sends no picked rows. The export
        // event must answer with a temporary redirect before the wizard page is loaded on the same
        // state.
        host.get("SDMResultsPage", "EVENT=export&STATE=" + state + selection);
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, host.status);
        return host.get("CESExportPage", "EVENT=load&STATE=" + state);
    }

    private static String exported(TestHost host) throws Exception {
        // Decoding as UTF-8 gives the exact text of the download, so the expected strings below
        // include their record delimiters.
        return new String(java.util.Base64.getDecoder().decode(host.at("/PAGE/CESExportData")), "UTF-8");
    }

    @Test
    public void theWizardKeepsEachStepAndExportsAllRowsAsCsv() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", QUERY);
        String state = host.at("//StateInfo/@stateId");
        // Moves the results to the second batch, which holds EXP_S3, the row picked when the
        // wizard opens.
        host.get("SDMResultsPage", "EVENT=next&STATE=" + state);
        openWizard(state, host, "&row_selection=o_0_EXP_S3");
        // With a row picked, the range step starts on the selection option.
        assertEquals("selection", host.at("//ExportFileSetup_Range/CheckedRadio"));
        assertEquals("SDMResultsPage", host.at("//SessionInfo/@returnHandler"));
        // range=all replaces the selection, so finish exports all three rows, not only EXP_S3.
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&format=csv&filename=washers&header=csv&range=all");
        assertEquals("csv", host.at("//ExportCommonOption/ExportFileSetupOption/FormatSelected"));
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&objectid=objectid&recorddelimiter=lf");
        assertEquals(4, host.count("//ExportColumnSetup_Property"));
        // Going back with a column choice must keep the options step's values; the next step then
        // shows Item ID checked and Revision not.
        host.get("CESExportPage", "EVENT=previous&STATE=" + state + "&property=Item+ID");
        assertEquals("lf", host.at("//ExportOptionsSetup_RecordDelimiter/CheckedRadio"));
        assertEquals("objectid", host.at("//ExportOptionCESExportOption_OutputOptions/CheckedCheckbox"));
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&objectid=objectid&recorddelimiter=lf");
        assertEquals("true", host.at("//ExportColumnSetup_Property[Name='Item ID']/CheckedCheckbox"));
        assertEquals("false", host.at("//ExportColumnSetup_Property[Name='Revision']/CheckedCheckbox"));
        // The objectid option adds a leading ObjectId column and lf ends each record with \n.
        // Plain values are written as ="...", while the description holding a comma and quotes is
        // quoted with its quotes doubled. The file name gets .csv from the format.
        host.get("CESExportPage", "EVENT=finish&STATE=" + state + "&property=Item+ID&property=Description");
        assertEquals("washers.csv", host.at("/PAGE/CESExportFileName"));
        assertEquals("ObjectId,Item ID,Description\n"
                + "EXP_S1,=\"EXP-INT-1\",=\"Washer M6 steel\"\n"
                + "EXP_S2,=\"EXP-INT-2\",\"Washer, M5 \"\"brass\"\"\"\n"
                + "EXP_S3,=\"EXP-INT-3\",=\"Washer M4 nylon\"\n", exported(host));
        // After finish, next shows the finish step with the file name and the download enabled.
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&property=Item+ID&property=Description");
        assertEquals("washers.csv", host.at("//ExportFinish/FileName"));
        assertEquals("false", host.at("//ExportFinish/disableDownload"));
        host.get("SDMResultsPage", "EVENT=noop&STATE=" + state);
        // Back on the results page the list still starts at item 3, so the second batch survived
        // the wizard.
        assertEquals("3", host.at("//XDItemSet/@startindex"));
    }

    @Test
    public void aRangeIsExportedAsAsciiAndARangePastTheListIsAnswered() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", QUERY);
        String state = host.at("//StateInfo/@stateId");
        // No selection is passed, so the selection range is disabled.
        openWizard(state, host, "");
        assertEquals("true", host.at("//ExportFileSetup_Range/disableSel"));
        // An empty file name, and a range of 2 to 9 that runs past the three items.
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&format=ascii&filename=&header=aspect"
                + "&range=items&from=2&to=9");
        // A pipe delimiter placed after each field, plus the trailing option, ends every row with
        // a pipe.
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&delimiter=|&fielddelimiter=after&trailing=trailing");
        host.get("CESExportPage", "EVENT=finish&STATE=" + state + "&property=Item+ID&property=Revision");
        // With no file name given, the name is digits followed by _export.txt.
        assertTrue(host.at("/PAGE/CESExportFileName").matches("[0-9]+_export\\.txt"));
        // The first header line ends with the platform separator and the rest with \r\n. Only
        // items 2 and 3 are written, because the list ends at 3.
        assertEquals("#FIELD DELIMITED BY |" + System.lineSeparator() + "#FIELDS = {Item ID, Revision}\r\n"
                + "#BEGINDATA\r\nEXP-INT-2|2|\r\nEXP-INT-3|1|\r\n", exported(host));
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&property=Item+ID&property=Revision");
        // The next step reports the clipped range and offers a back button.
        assertEquals("The To number is past the end of the list; items exported up to number: 3", host.at("/PAGE/Alert"));
        assertEquals("true", host.at("//ExportFinish/showBackButton"));

        // gotoFileSetup returns to the first step with the old To value of 9 kept.
        host.get("CESExportPage", "EVENT=gotoFileSetup&STATE=" + state);
        assertEquals("9", host.at("//ExportFileSetup_Range/To"));
        // From 4 lies past the end of a three-item list; a name already ending in .txt is used as
        // is.
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&format=ascii&filename=late.txt&header=none"
                + "&range=items&from=4&to=5");
        host.get("CESExportPage", "EVENT=next&STATE=" + state);
        host.get("CESExportPage", "EVENT=finish&STATE=" + state + "&property=Item+ID");
        assertEquals("late.txt", host.at("/PAGE/CESExportFileName"));
        // A start past the end exports an empty file.
        assertEquals("", exported(host));
        host.get("CESExportPage", "EVENT=next&STATE=" + state + "&property=Item+ID");
        // The finish step then names the item count and disables the download.
        assertEquals("The From number is past the end of the list; the number of items is: 3", host.at("/PAGE/Alert"));
        assertEquals("true", host.at("//ExportFinish/disableDownload"));
    }
}
