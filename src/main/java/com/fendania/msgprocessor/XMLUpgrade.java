/*
 * Upgrades XML1 text line by line. A line with an opening PRODUCT_GROUP, OUTLET, PRODUCT or PRICE
 * tag starts a block that runs to its closing-tag line, and the matching process method rewrites
 * that block; other lines are copied as they are. Each piece goes both to the writer and into the
 * returned string. The process methods edit blocks with case-sensitive string searches and fixed
 * lengths, not an XML parser.
 */
package com.fendania.msgprocessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

/*
    Converts 3.80 XML1 into 3.91 XML1

    File is processed line by line looking for key tags.  
    Tag changes are processed, lines written out to a new
    file within the /391 directory of the source file.
    
    USAGE: java XMLUpgrade file1/directory1 file2/directory2 file3/directory3 ...
    
 */
public class XMLUpgrade {
    
    public static void main(String[] args) {
        new XMLUpgrade().execute(args);
    }
    
    /**
     * An IOException from any file stops the remaining names, and paths that do not exist are
     * skipped without a message.
     */
    public void execute(String[] fileNames) {
        if (fileNames == null || fileNames.length < 1) {
            System.out.println("Converts 3.80 XML1 into 3.91 XML1\nUSAGE:  java XMLUpgrade file1/directory1 file2/directory2 file3/directory3 ...");
        } else {
            try {
                for (int i = 0; i < fileNames.length; i ++){
					File file = new File(fileNames[i]);
					if (file.exists()) {
						if (file.isDirectory()) {
							processDirectory(file);
						} else {
							processFile(file, true, false);
						}
					}
                }
            } catch (IOException e) {
            	e.printStackTrace();
                System.out.println("IO Error, process aborted");
            }
        }
    }
    
    
    /**
     * Conversion runs through the reader-based overload; the finally block closes both streams
     * even when it throws, and the converted text is returned as well as written.
     */
    public String processFile(File file, boolean writeFile, boolean returnBuffer) throws IOException {
        
        // The output goes to a 391 folder beside the source, under the same name, and an existing
        // file there is overwritten. A bare file name is taken from the working folder.
        file = file.getAbsoluteFile();
        new File(file.getParentFile().getAbsolutePath() + "/391/").mkdir();
        BufferedWriter writer = new BufferedWriter(new FileWriter(file.getParentFile().getAbsolutePath() + "/391/" + file.getName()));
        
        System.out.println("Processing file: " + file.getAbsolutePath());
        
        // Read the source file line by line
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            return processFile(reader, writer);
        } finally {
            reader.close();
            writer.close();
        }
    }

    /**
     * Returns the same text that was written, with every line ended by "\n" whatever the input
     * used; the writer is flushed but left open for the caller.
     */
    public String processFile(BufferedReader reader, BufferedWriter writer) throws IOException {
        String line = reader.readLine();
        StringBuffer metaBuffer = new StringBuffer();
        StringBuffer buff = new StringBuffer();
        
        while (line != null) {
            
            // Matching upper-cases the line and needs a space after the tag name, so <price
            // id="1"> starts a block but a bare <PRICE> line is copied unchanged.
            if (line.toUpperCase().indexOf("<PRODUCT_GROUP ") >= 0) {
                System.out.println("Found start of product group: " + line);
                buff = new StringBuffer(line + "\n");
                line = reader.readLine();
                // The closing tag is looked for from the next line on, so an unclosed element
                // takes in all remaining lines.
                while (line != null) {
                    buff.append(line + "\n");
                    if (line.toUpperCase().indexOf("</PRODUCT_GROUP>") >= 0) {
                        break;
                    }
                    line = reader.readLine();
                }
                
                buff = processProductGroup(buff);
                
                writer.write(buff.toString());
                // metaBuffer receives exactly what the writer got, which is what the caller gets
                // back.
                metaBuffer.append(buff);
            }
            else if (line.toUpperCase().indexOf("<OUTLET ") >= 0) {
                System.out.println("Found start of OUTLET: " + line);
                buff = new StringBuffer(line + "\n");
                line = reader.readLine();
                while (line != null) {
                    buff.append(line + "\n");
                    if (line.toUpperCase().indexOf("</OUTLET>") >= 0) {
                        break;
                    }
                    line = reader.readLine();
                }
                
                buff = processOutlet(buff);
                
                writer.write(buff.toString());
                metaBuffer.append(buff);
            }
            else if (line.toUpperCase().indexOf("<PRODUCT ") >= 0) {
                System.out.println("Found start of PRODUCT: " + line);
                buff = new StringBuffer(line + "\n");
                line = reader.readLine();
                while (line != null) {
                    buff.append(line + "\n");
                    if (line.toUpperCase().indexOf("</PRODUCT>") >= 0) {
                        break;
                    }
                    line = reader.readLine();
                }
                
                buff = processProduct(buff);
                
                writer.write(buff.toString());
                metaBuffer.append(buff);
            }
            else if (line.toUpperCase().indexOf("<PRICE ") >= 0) {
                System.out.println("Found start of PRICE: " + line);
                buff = new StringBuffer(line + "\n");
                line = reader.readLine();
                while (line != null) {
                    buff.append(line + "\n");
                    if (line.toUpperCase().indexOf("</PRICE>") >= 0) {
                        break;
                    }
                    line = reader.readLine();
                }
                
                buff = processPrice(buff);
                
                writer.write(buff.toString());
                metaBuffer.append(buff);
            }
            else {
                writer.write(line + "\n");
                metaBuffer.append(line + "\n");
            }
            // After a block, line still holds its closing-tag line, so this read steps past it; at
            // end of input it stays null and the loop ends.
            line = reader.readLine();
        }
        
        writer.flush();
        return metaBuffer.toString();
    }
    
    /**
     * The digit after GROUP_TYPE_LEVEL picks the group type and its parent: 2 gives MAJORGRP with
     * an empty parent, 3 GROUP under MAJORGRP, 4 PRODGRP under GROUP, 5 DEPT under PRODGRP.
     */
    public StringBuffer processProductGroup(StringBuffer buff) {
        
        int groupLevelIndex = buff.indexOf("<GROUP_TYPE_LEVEL>");
        char level = 'x';
        
        if (groupLevelIndex >= 0) {
            // Only one character is read, so a level written as 10 is taken as 1.
            level = buff.charAt(groupLevelIndex + "<GROUP_TYPE_LEVEL>".length());
            System.out.println("Found group type level: " + level);

            int groupTypeIndex = buff.indexOf("<GROUP_NAME>");
            if (groupTypeIndex >= 0) {
                String groupType = null;
                String parentGroupType = null;
                switch (level) {
                    case '2':
                        groupType = "MAJORGRP";
                        parentGroupType = "";
                        break;
                    case '3':
                        groupType = "GROUP";
                        parentGroupType = "MAJORGRP";
                        break;
                    case '4':
                        groupType = "PRODGRP";
                        parentGroupType = "GROUP";
                        break;
                    case '5':
                        groupType = "DEPT";
                        parentGroupType = "PRODGRP";
                        break;
                }
                
                // The text goes right before the tag, so "  <GROUP_NAME>X" at level 3 becomes "  "
                // on one line and "<GROUP_TYPE>GROUP</GROUP_TYPE><GROUP_NAME>X" on the next.
                buff.insert(groupTypeIndex, "\n<GROUP_TYPE>" + groupType + "</GROUP_TYPE>");
                
                // The insert above shifts any later text, so the level tag is found again instead
                // of reusing groupLevelIndex.
                int parentGroupTypeIndex = buff.indexOf("<GROUP_TYPE_LEVEL>");
                buff.insert(parentGroupTypeIndex, "\n<PARENT_GROUP_TYPE>" + parentGroupType + "</PARENT_GROUP_TYPE>");
            }
        }
        
        int companyIndex = buff.indexOf("<COMPANY_CODE>");
        String company = "C001";
        if (companyIndex >= 0) {
            // Exactly four characters are taken after the tag, so a code of another length is cut
            // or runs into the closing tag.
            company = buff.substring(companyIndex + "<COMPANY_CODE>".length(), companyIndex + "<COMPANY_CODE>".length() + 4);
            System.out.println("Found company: " + company);
            
            int orguIndex = buff.indexOf("<CAN_BE_DISCOUNTED>");
            if (orguIndex >= 0) {
                buff.insert(orguIndex, "\n<ORGU_CODE type=\"Company\">" + company + "</ORGU_CODE>");
            }
        }
        
        int taxNumIndex = buff.indexOf("<TAX_NUMBER>");
        if (taxNumIndex >= 0) {
            // The tax code runs up to the next '<', so it may be any length.
            String taxGroup = buff.substring(taxNumIndex + "<TAX_NUMBER>".length(), buff.indexOf("<", taxNumIndex + "<TAX_NUMBER>".length()));
            // The span replaced assumes the closing tag follows the value directly;
            // <TAX_NUMBER>7</TAX_NUMBER> becomes a TAX_GROUPS block with an E entry, then a C
            // entry whose CODE is 7.
            buff.replace(taxNumIndex, taxNumIndex + "<TAX_NUMBER>".length() + taxGroup.length() + "</TAX_NUMBER>".length(), "<TAX_GROUPS>\n" +
                    "  <TAX_GROUP>\n" +
                    "    <CRUD>E</CRUD>\n" +
                    "  </TAX_GROUP>\n" +
                    "  <TAX_GROUP>\n" +
                    "    <CRUD>C</CRUD>\n" +
                    "    <CODE>" + taxGroup + "</CODE>\n" +
                    "  </TAX_GROUP>\n" +
                    "</TAX_GROUPS>");
        }
        
        return buff;
    }
    
    /**
     * Only the first PRICE_BAND and the first CRUD of P in the outlet block are changed.
     */
    public StringBuffer processOutlet(StringBuffer buff) {
        
        int pribIndex = buff.indexOf("<PRICE_BAND>");
        if (pribIndex >= 0) {
            String priceBand = buff.substring(pribIndex + "<PRICE_BAND>".length(), pribIndex + "<PRICE_BAND>".length() + 4);
            System.out.println("Found price band: " + priceBand);
            // The span is the 12-character open tag, four value characters and the 13-character
            // close, so <PRICE_BAND>PB01</PRICE_BAND> (29 characters) becomes a PRICE_BANDS list
            // holding PB01 at priority 1.
            buff.replace(pribIndex, pribIndex + "<PRICE_BAND>".length() + 4 + "</PRICE_BAND>".length(), "<PRICE_BANDS>\n" +
                    "  <PRICE_BAND>\n" +
                    "    <CRUD>C</CRUD>\n" +
                    "    <CODE>" + priceBand + "</CODE>\n" +
                    "    <PRIORITY>1</PRIORITY>\n" +
                    "  </PRICE_BAND>\n" +
                    "</PRICE_BANDS>");
        }
        
        int crudIndex = buff.indexOf("<CRUD>P</CRUD>");
        if (crudIndex >= 0) {
            // Only the letter between the CRUD tags is swapped, turning P into C.
            buff.replace(crudIndex + "<CRUD>".length(), crudIndex + "<CRUD>".length() + 1, "C");
        }

        return buff;
    }

    public StringBuffer processProduct(StringBuffer buff) {
        
        int skuIndex = buff.indexOf("<SKU>");
        if (skuIndex >= 0) {
            // Only the first SKU in the block gets the owner attributes.
            buff.replace(skuIndex, skuIndex + "<SKU>".length(), "<SKU owner=\"C001\" owner_type=\"1\">");
        }
        
        int prodGpIndex = buff.indexOf("<PROD_GROUP_CODE>");
        while (prodGpIndex >= 0) {
            buff.replace(prodGpIndex, prodGpIndex + "<PROD_GROUP_CODE>".length(), "<PROD_GROUP_CODE product_group_type=\"DEPT\">");
            // The next search starts inside the rewritten tag, whose attribute keeps it from
            // matching the bare tag again, so each PROD_GROUP_CODE is changed once.
            prodGpIndex = buff.indexOf("<PROD_GROUP_CODE>", prodGpIndex + "<PROD_GROUP_CODE>".length());
        }

        int outletIndex = buff.indexOf("<ORG_UNIT type=\"Outlet\">");
        while (outletIndex >= 0) {
            // The outlet code is the four characters after the first ORG_UNIT_CODE following this
            // tag; codes 0024 and 0055 give parent C002 and any other gives C001.
            int orguIndex = buff.indexOf("<ORG_UNIT_CODE>", outletIndex + "<ORG_UNIT type=\"Outlet\">".length());
            String outlet = buff.substring(orguIndex + "<ORG_UNIT_CODE>".length(), orguIndex + "<ORG_UNIT_CODE>".length() + 4);
            String company = "C001";
            if (outlet.equals("0024") || outlet.equals("0055")) {
                company = "C002";
            }
            buff.replace(outletIndex, outletIndex + "<ORG_UNIT type=\"Outlet\">".length(), "<ORG_UNIT type=\"Outlet\" parent=\"" + company + "\">");

            // The rewritten tag carries a parent attribute, so this search moves on to the next
            // untouched outlet.
            outletIndex = buff.indexOf("<ORG_UNIT type=\"Outlet\">", outletIndex + "<ORG_UNIT type=\"Outlet\">".length());
        }

        return buff;
    }
    
    public StringBuffer processPrice(StringBuffer buff) {
        
        // Strip the parent_company_code attribute, keeping the tag's closing character
        int pricesIndex = buff.indexOf("<PRICES parent_company_code=");
        while (pricesIndex >= 0) {
            // The span removed is sized for a four-character quoted value, so <PRICES
            // parent_company_code="C002"> also becomes <PRICES> without the value being checked.
            buff.replace(pricesIndex, pricesIndex + "<PRICES parent_company_code=\"C001\"".length(), "<PRICES");
            // Searching resumes just after the shortened tag, which no longer matches, so each
            // occurrence is stripped once.
            pricesIndex = buff.indexOf("<PRICES parent_company_code=", pricesIndex + "<PRICES".length());
        }
        
        int productPriceIndex = buff.indexOf("<PRODUCT_PRICE parent_company_code=");
        while (productPriceIndex >= 0) {
            buff.replace(productPriceIndex, productPriceIndex + "<PRODUCT_PRICE parent_company_code=\"C001\"".length(), "<PRODUCT_PRICE");
            productPriceIndex = buff.indexOf("<PRODUCT_PRICE parent_company_code=", productPriceIndex + "<PRODUCT_PRICE".length());
        }
        
        int skuIndex = buff.indexOf("<SKU>");
        if (skuIndex >= 0) {
            buff.replace(skuIndex, skuIndex + "<SKU>".length(), "<SKU owner=\"C001\" owner_type=\"1\">");
        }

        return buff;
    }

    /**
     * Takes every entry whose name ends in xml in any letter case, without recursing into
     * subfolders.
     */
    public void processDirectory(File directory) throws IOException {
        if (directory.exists() || directory.isDirectory()) {
            // List the XML files in this directory and process them
            File[] files = directory.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith("xml");
				}
			});
            // The list is read before any output is written, so copies created in the 391
            // subfolder during this pass are not picked up.
            for (int i = 0; i < files.length; i++) {
                processFile(files[i], true, false);
            }
        }
    }
}
