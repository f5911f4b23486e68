/*
 * Unit tests of XMLUpgrade, which rewrites XML1 text line by line into the 391 layout. A helper
 * runs processFile over an in-memory reader and writer and returns its string. One test runs
 * execute on a temporary folder and checks the copy written to a 391 subfolder. The other tests
 * each fix one element's rewrite: group types, ORGU_CODE and tax groups for PRODUCT_GROUP, price
 * bands for OUTLET, owners and outlet parents for PRODUCT, and removed parent_company_code for
 * PRICE.
 */
package com.fendania.msgprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLUpgradeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The tests check the string processFile returns, not what was written to the discarded
     * StringWriter.
     */
    private static String upgrade(String xml1) throws Exception {
        return new XMLUpgrade().processFile(new BufferedReader(new StringReader(xml1)), new BufferedWriter(new StringWriter()));
    }

    @Test
    public void commandUpgradesXmlFilesOfAFolderInto391() throws Exception {
        File source = folder.newFile("prices.xml");
        File other = folder.newFile("notes.txt");
        Files.write(source.toPath(), "<PRICE id=\"1\">\n<SKU>9</SKU>\n</PRICE>\n".getBytes());
        Files.write(other.toPath(), "<SKU>9</SKU>\n".getBytes());
        // Counts this process's open descriptors through /proc before and after execute, so a
        // reader or writer left unclosed changes the count. This works only on Linux.
        int openFiles = new File("/proc/self/fd").list().length;
        new XMLUpgrade().execute(new String[] {folder.getRoot().getPath()});
        assertEquals("files left open", openFiles, new File("/proc/self/fd").list().length);
        assertEquals("<PRICE id=\"1\">\n<SKU owner=\"C001\" owner_type=\"1\">9</SKU>\n</PRICE>\n",
                new String(Files.readAllBytes(new File(folder.getRoot(), "391/prices.xml").toPath())));
        // The non-xml file gets no copy in 391.
        assertFalse(new File(folder.getRoot(), "391/notes.txt").exists());
    }

    @Test
    public void productGroupGetsGroupTypesOrguCodeAndTaxGroups() throws Exception {
        String out = upgrade("<PRODUCT_GROUP id=\"1\">\n<GROUP_TYPE_LEVEL>4</GROUP_TYPE_LEVEL>\n<GROUP_NAME>Fruit</GROUP_NAME>\n"
                + "<COMPANY_CODE>C002</COMPANY_CODE>\n<CAN_BE_DISCOUNTED>Y</CAN_BE_DISCOUNTED>\n<TAX_NUMBER>17</TAX_NUMBER>\n</PRODUCT_GROUP>\n");
        // Level 4 gives parent type GROUP, prefixed to the GROUP_TYPE_LEVEL line with no newline
        // of its own.
        assertTrue(out, out.contains("\n<PARENT_GROUP_TYPE>GROUP</PARENT_GROUP_TYPE><GROUP_TYPE_LEVEL>4"));
        assertTrue(out, out.contains("\n<GROUP_TYPE>PRODGRP</GROUP_TYPE><GROUP_NAME>"));
        // The company code C002 comes back as ORGU_CODE of type Company, prefixed to the
        // CAN_BE_DISCOUNTED line.
        assertTrue(out, out.contains("\n<ORGU_CODE type=\"Company\">C002</ORGU_CODE><CAN_BE_DISCOUNTED>"));
        // Tax number 17 becomes a TAX_GROUPS block placed just before the closing tag. The block
        // holds an entry with CRUD E, then one with CRUD C and code 17.
        assertTrue(out, out.contains("<TAX_GROUPS>\n  <TAX_GROUP>\n    <CRUD>E</CRUD>\n  </TAX_GROUP>\n  <TAX_GROUP>\n"
                + "    <CRUD>C</CRUD>\n    <CODE>17</CODE>\n  </TAX_GROUP>\n</TAX_GROUPS>\n</PRODUCT_GROUP>"));
    }

    @Test
    public void outletGetsPriceBandsAndFirstCrudC() throws Exception {
        String out = upgrade("<OUTLET id=\"2\">\n<CRUD>P</CRUD>\n<PRICE_BAND>PB01</PRICE_BAND>\n<CRUD>P</CRUD>\n</OUTLET>\n");
        // Only the first CRUD changes from P to C; the later one stays P. PB01 is wrapped in
        // PRICE_BANDS with CRUD C and priority 1.
        assertEquals("<OUTLET id=\"2\">\n<CRUD>C</CRUD>\n<PRICE_BANDS>\n  <PRICE_BAND>\n    <CRUD>C</CRUD>\n    <CODE>PB01</CODE>\n"
                + "    <PRIORITY>1</PRIORITY>\n  </PRICE_BAND>\n</PRICE_BANDS>\n<CRUD>P</CRUD>\n</OUTLET>\n", out);
    }

    @Test
    public void productGetsOwnersGroupTypesAndOutletParents() throws Exception {
        String out = upgrade("<PRODUCT id=\"3\">\n<SKU>5</SKU>\n<PROD_GROUP_CODE>D1</PROD_GROUP_CODE>\n<PROD_GROUP_CODE>D2</PROD_GROUP_CODE>\n"
                + "<ORG_UNIT type=\"Outlet\"><ORG_UNIT_CODE>0055</ORG_UNIT_CODE></ORG_UNIT>\n"
                + "<ORG_UNIT type=\"Outlet\"><ORG_UNIT_CODE>0031</ORG_UNIT_CODE></ORG_UNIT>\n</PRODUCT>\n");
        // Every SKU gains owner C001 with owner type 1, and every group code gains type DEPT. The
        // outlets 0055 and 0031 gain parents C002 and C001 respectively.
        assertEquals("<PRODUCT id=\"3\">\n<SKU owner=\"C001\" owner_type=\"1\">5</SKU>\n"
                + "<PROD_GROUP_CODE product_group_type=\"DEPT\">D1</PROD_GROUP_CODE>\n<PROD_GROUP_CODE product_group_type=\"DEPT\">D2</PROD_GROUP_CODE>\n"
                + "<ORG_UNIT type=\"Outlet\" parent=\"C002\"><ORG_UNIT_CODE>0055</ORG_UNIT_CODE></ORG_UNIT>\n"
                + "<ORG_UNIT type=\"Outlet\" parent=\"C001\"><ORG_UNIT_CODE>0031</ORG_UNIT_CODE></ORG_UNIT>\n</PRODUCT>\n", out);
    }

    @Test
    public void priceLosesParentCompanyCodesAndOtherLinesAreCopied() throws Exception {
        String out = upgrade("<XML1 version=\"3.80\">\n<PRICE id=\"4\">\n<PRICES parent_company_code=\"C002\">\n"
                + "<PRODUCT_PRICE parent_company_code=\"C001\">\n<SKU>5</SKU>\n</PRODUCT_PRICE>\n</PRICES>\n</PRICE>\n</XML1>\n");
        // parent_company_code is removed at both levels, while the XML1 wrapper and untouched
        // lines pass through unchanged.
        assertEquals("<XML1 version=\"3.80\">\n<PRICE id=\"4\">\n<PRICES>\n<PRODUCT_PRICE>\n<SKU owner=\"C001\" owner_type=\"1\">5</SKU>\n"
                + "</PRODUCT_PRICE>\n</PRICES>\n</PRICE>\n</XML1>\n", out);
    }
}
