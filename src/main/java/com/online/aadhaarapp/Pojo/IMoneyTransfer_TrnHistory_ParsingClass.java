/*
 * Turns a transaction-history XML reply, fed through a SAX parser, into fourteen parallel string
 * lists, one for each field tag such as TrnNo, Amount or Status. Character chunks pile up in
 * tempStore, which every opening and closing tag clears. At a closing tag whose local name matches
 * one of the fourteen, the text is added to that tag's list. The lists are independent, so the
 * i-th entries form one transaction only when every transaction has each tag exactly once.
 */
package com.online.aadhaarapp.Pojo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IMoneyTransfer_TrnHistory_ParsingClass extends DefaultHandler {

    /**
     * Public result lists, filled in document order and never cleared, so a handler reused for a
     * second parse adds to the first parse's values.
     */
    public ArrayList<String> IMoneyTrnNoList = new ArrayList<>();
    public ArrayList<String> IMoneyTrnDateList = new ArrayList<>();
    public ArrayList<String> IMoneyBeneAccNoList = new ArrayList<>();
    public ArrayList<String> IMoneyIfscCodeList = new ArrayList<>();
    public ArrayList<String> IMoneyAmountList = new ArrayList<>();
    public ArrayList<String> IMoneyRemarksList = new ArrayList<>();
    public ArrayList<String> IMoneySmsCodeList = new ArrayList<>();
    public ArrayList<String> IMoneyTrnRefNoList = new ArrayList<>();
    public ArrayList<String> IMoneyTrnStatusList = new ArrayList<>();
    public ArrayList<String> IMoneyTrnTypeList = new ArrayList<>();
    public ArrayList<String> IMoneySenderNameList = new ArrayList<>();
    public ArrayList<String> IMoneyCustMobileNoList = new ArrayList<>();
    public ArrayList<String> IMoneyBeneNameList = new ArrayList<>();
    public ArrayList<String> IMoneyBeneMobileNoList = new ArrayList<>();

    /**
     * Text of the element that is currently open; reset at every tag boundary.
     */
    private String tempStore = "";

    /*---- Called at the start of an element. ----*/
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // DefaultHandler's own callbacks do nothing, so the super calls add no behavior. Every
        // branch below, the final else included, empties tempStore, so any opening tag throws away
        // earlier text.
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("TrnNo")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("TrnDate")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("BeneAccNo")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("IFSCCode")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("Amount")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("Remarks")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("SMSCode")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("TrnRefNo")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("Status")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("TrnType")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("SenderName")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("CustomerMobileNo")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("BeneficiaryName")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("BeneMobileNo")) {
            tempStore = "";
        } else {
            tempStore = "";
        }
    }

    /*---- Called at the end of an element. ----*/
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Matching uses localName, which SAX fills only for a namespace-aware parser, and compares
        // whole names ignoring case, so TrnRefNo never matches TrnNo. Example:
        // <Txn><TrnNo>12</TrnNo><Amount>500</Amount></Txn> adds "12" to IMoneyTrnNoList and "500"
        // to IMoneyAmountList, and the closing Txn tag matches nothing and adds no entry.
        if (localName.equalsIgnoreCase("TrnNo")) {
            IMoneyTrnNoList.add(tempStore);
        } else if (localName.equalsIgnoreCase("TrnDate")) {
            IMoneyTrnDateList.add(tempStore);
        } else if (localName.equalsIgnoreCase("BeneAccNo")) {
            IMoneyBeneAccNoList.add(tempStore);
        } else if (localName.equalsIgnoreCase("IFSCCode")) {
            IMoneyIfscCodeList.add(tempStore);
        } else if (localName.equalsIgnoreCase("Amount")) {
            IMoneyAmountList.add(tempStore);
        } else if (localName.equalsIgnoreCase("Remarks")) {
            IMoneyRemarksList.add(tempStore);
        } else if (localName.equalsIgnoreCase("SMSCode")) {
            IMoneySmsCodeList.add(tempStore);
        } else if (localName.equalsIgnoreCase("TrnRefNo")) {
            IMoneyTrnRefNoList.add(tempStore);
        } else if (localName.equalsIgnoreCase("Status")) {
            IMoneyTrnStatusList.add(tempStore);
        } else if (localName.equalsIgnoreCase("TrnType")) {
            IMoneyTrnTypeList.add(tempStore);
        } else if (localName.equalsIgnoreCase("SenderName")) {
            IMoneySenderNameList.add(tempStore);
        } else if (localName.equalsIgnoreCase("CustomerMobileNo")) {
            // CustomerMobileNo and BeneficiaryName feed lists with shorter names, just as Status
            // feeds IMoneyTrnStatusList.
            IMoneyCustMobileNoList.add(tempStore);
        } else if (localName.equalsIgnoreCase("BeneficiaryName")) {
            IMoneyBeneNameList.add(tempStore);
        } else if (localName.equalsIgnoreCase("BeneMobileNo")) {
            IMoneyBeneMobileNoList.add(tempStore);
        }

        // Cleared after every closing tag, so whitespace that follows it is not carried into a
        // parent element's value.
        tempStore = "";
    }


    /*---- Called to get tag characters ----*/
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // One element's text may arrive in several calls, so the chunks are joined.
        tempStore += new String(ch, start, length);
    }

}
