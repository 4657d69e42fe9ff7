/*
 * SAX handler that copies the text of each TrnDate, Particulars, Balance, CreditAmount and
 * DebitAmount element of a ledger reply into five parallel string lists, in document order.
 * tempStore gathers text chunks and is cleared at every opening and closing tag. A matching
 * closing tag adds the gathered text to its list. Index i across the lists describes one ledger
 * row only when every row has all five tags once.
 */
package com.online.aadhaarapp.Pojo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LedgerDetailParsingClass extends DefaultHandler {

    /**
     * Public results, never cleared, so a handler reused for another parse adds to what it already
     * holds.
     */
    public ArrayList<String> LedgerTrnDateList = new ArrayList<String>();
    public ArrayList<String> LedgerParticularList = new ArrayList<String>();
    public ArrayList<String> LedgerBalanceList = new ArrayList<String>();
    public ArrayList<String> LedgerCreditList = new ArrayList<String>();
    public ArrayList<String> LedgerDebitList = new ArrayList<String>();

    private String tempStore = "";

    /*---- Called at the start of an element. ----*/
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Every branch, DiscRs and the else included, empties tempStore, so each opening tag
        // starts its text fresh.
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("TrnDate")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("Particulars")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("Balance")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("CreditAmount")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("DebitAmount")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("DiscRs")) {
            tempStore = "";
        } else {
            tempStore = "";
        }
    }

    /*---- Called at the end of an element. ----*/
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Example: <Balance>250.00</Balance><CreditAmount>50</CreditAmount> adds "250.00" to
        // LedgerBalanceList and "50" to LedgerCreditList. A row without DebitAmount leaves
        // LedgerDebitList one entry shorter, which moves the later indexes out of line with the
        // other lists.
        if (localName.equalsIgnoreCase("TrnDate")) {
            LedgerTrnDateList.add(tempStore);
        } else if (localName.equalsIgnoreCase("Particulars")) {
            LedgerParticularList.add(tempStore);
        } else if (localName.equalsIgnoreCase("Balance")) {
            LedgerBalanceList.add(tempStore);
        } else if (localName.equalsIgnoreCase("CreditAmount")) {
            LedgerCreditList.add(tempStore);
        } else if (localName.equalsIgnoreCase("DebitAmount")) {
            LedgerDebitList.add(tempStore);
        } else if (localName.equalsIgnoreCase("DiscRs")) {
        }

        tempStore = "";
    }


    /*---- Called to get tag characters ----*/
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // The parser may deliver one element's text in pieces, so each piece is added to what was
        // gathered since the last tag.
        tempStore += new String(ch, start, length);
    }

}
