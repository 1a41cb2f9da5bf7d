/*
 * Writes a short list of project names to a temporary file and runs PLMProjectUtil.main with the
 * input path, the output path and a locale. It then checks the text written: the locale header,
 * the trimmed project rows, a single ALL row, and the project domain rows.
 */
package com.ds.SDMWebServicesImpl.SDMCSM.admin.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class PLMProjectUtilTest {

    @Test
    public void writesTheProjectsTheirDomainsAndTheMap() throws Exception {
        File in = File.createTempFile("projects", ".txt");
        File out = File.createTempFile("projects", ".dbl");
        FileWriter w = new FileWriter(in);
        // The input has a blank line, an ALL entry and a name with spaces around it; the
        // assertions expect Osprey without its spaces and ALL written only once.
        w.write("Falcon\n\nALL\n Osprey \n");
        w.close();
        PLMProjectUtil.main(new String[] {in.getPath(), out.getPath(), "US"});
        List lines = Files.readAllLines(out.toPath());
        String dbl = String.join("\n", lines);
        assertEquals("LOCALE = US", lines.get(0));
        assertTrue(dbl.contains("InsertRandom SDM_ENG_PROJECT { SDM_PLM_PROJ_NAME = \"Osprey\"; }"));
        assertEquals(1, count(dbl, "SDM_PLM_PROJ_NAME = \"ALL\"; }"));
        // Falcon, Osprey, Falcon+Osprey, NONE and ALL
        assertEquals(5, count(dbl, "InsertRandom SDM_PROJECT_DOMAIN"));
        // the domain of Falcon and Osprey, as the sample catalog holds it, maps both projects
        assertEquals(2, count(dbl, "SDM_DOMAIN_NAME = \"1033211499\"; }}"));
        in.delete();
        out.delete();
    }

    private static int count(String text, String part) {
        int n = 0;
        // Searching again from i + 1 counts overlapping matches too: "aa" in "aaa" counts 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
