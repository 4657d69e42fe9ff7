/*
 * Parses bank-list XML with the bank handler, then rebuilds each record into a display list whose
 * shape is picked by bit_isbank. Parsing runs to the end before any rebuilding, so the handler's
 * list is complete when the mode branch reads it. Modes 1 and 3 put a placeholder entry first,
 * mode 2 labels by bank name alone, and mode 4 puts the account number on a second line. Any other
 * mode value yields an empty list. Errors are swallowed, and whatever list exists at that point is
 * returned.
 */
package com.online.aadhaarapp.Pojo;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MemberBankListSAXXMLParser {

    /**
     * bit_isbank chooses the layout; the result is a new list and is never null.
     */
    public static List<MemberBankListUserData> parse(InputStream inputStream,
                                                  int bit_isbank) {

        List<MemberBankListUserData> resultList;
        resultList = new ArrayList<MemberBankListUserData>();
        resultList.clear();

        List<MemberBankListUserData> commlist;
        String AutoNo, BankName, BranchName, AccountNo, IFSCCode, BankID, AccountHolderName, DisplayFormat;

        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xr = saxParser.getXMLReader();
            // External entities resolve to empty content
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            MemberBankListSAXXMLHandler handler = new MemberBankListSAXXMLHandler();
            xr.setContentHandler(handler);
            xr.parse(new InputSource(inputStream));
            // Rebuilding through the eight-argument constructor copies only the listed properties,
            // so the old and new freshness keys read by the handler are not carried into the
            // result.
            commlist = handler.getBankDetails();

            // Mode 1: a Select entry with id 0 comes first, then each bank labelled name-account;
            // for bank X with account 123 the label is X-123. The loop runs i from 1 to size and
            // reads index i-1, which visits each record once.
            if (bit_isbank == 1) {
                resultList.add(new MemberBankListUserData("0", "Select", " ", " ", " ", "0","Select", " "));
                for (int i = 1; i < commlist.size() + 1; i++) {
                    AutoNo = commlist.get(i - 1).getAutoNo();
                    BankName = commlist.get(i - 1).getBankName();
                    BranchName= commlist.get(i - 1).getBranchName();
                    AccountNo= commlist.get(i - 1).getAccountNo();
                    IFSCCode= commlist.get(i - 1).getIfsccode();
                    BankID= commlist.get(i - 1).getBankID();
                    DisplayFormat= BankName+"-"+ AccountNo;
                    AccountHolderName = commlist.get(i - 1).getAccountHolderName();
                    resultList.add(new MemberBankListUserData(AutoNo, BankName, BranchName, AccountNo, IFSCCode, BankID, DisplayFormat,AccountHolderName));
                }
            }
            else if (bit_isbank == 2) {
                // Mode 2: no placeholder, and the label is the bank name alone, so two accounts at
                // one bank show the same label.
                for (int i = 0; i < commlist.size() ; i++) {
                    AutoNo = commlist.get(i ).getAutoNo();
                    BankName = commlist.get(i ).getBankName();
                    BranchName= commlist.get(i ).getBranchName();
                    AccountNo= commlist.get(i ).getAccountNo();
                    IFSCCode= commlist.get(i ).getIfsccode();
                    BankID= commlist.get(i ).getBankID();
                    DisplayFormat= BankName;
                    AccountHolderName = commlist.get(i ).getAccountHolderName();
                    resultList.add(new MemberBankListUserData(AutoNo, BankName, BranchName, AccountNo, IFSCCode, BankID, DisplayFormat,AccountHolderName));
                }
            }

            else if (bit_isbank == 3) {
                // Mode 3: a cash entry comes first, with an empty AutoNo and BankID 0, followed by
                // banks labelled as in mode 1.
                resultList.add(new MemberBankListUserData("", "cash", "cash", "", "", "0","cash", "none"));
                for (int i = 1; i < commlist.size() + 1; i++) {
                    AutoNo = commlist.get(i - 1).getAutoNo();
                    BankName = commlist.get(i - 1).getBankName();
                    BranchName= commlist.get(i - 1).getBranchName();
                    AccountNo= commlist.get(i - 1).getAccountNo();
                    IFSCCode= commlist.get(i - 1).getIfsccode();
                    BankID= commlist.get(i - 1).getBankID();
                    DisplayFormat= BankName+"-"+ AccountNo;
                    AccountHolderName = commlist.get(i - 1).getAccountHolderName();
                    resultList.add(new MemberBankListUserData(AutoNo, BankName, BranchName, AccountNo, IFSCCode, BankID, DisplayFormat,AccountHolderName));
                }
            }
            else if (bit_isbank == 4) {
                // Mode 4: the label splits name and account with a newline, so X and 123 give two
                // lines of text.
                for (int i = 0; i < commlist.size() ; i++) {
                    AutoNo = commlist.get(i ).getAutoNo();
                    BankName = commlist.get(i ).getBankName();
                    BranchName= commlist.get(i ).getBranchName();
                    AccountNo= commlist.get(i ).getAccountNo();
                    IFSCCode= commlist.get(i ).getIfsccode();
                    BankID= commlist.get(i ).getBankID();
                    DisplayFormat= BankName+"\n"+ AccountNo;
                    AccountHolderName = commlist.get(i ).getAccountHolderName();
                    resultList.add(new MemberBankListUserData(AutoNo, BankName, BranchName, AccountNo, IFSCCode, BankID, DisplayFormat,AccountHolderName));
                }
            }


        } catch (Exception e) {

        }
        // A failure while parsing leaves the list empty, because rebuilding starts only after
        // parse returns; a failure during rebuilding returns the entries added so far.
        return resultList;
    }
}
