/*
 * SAX callback handler that builds bank records from XML. A BANK start tag creates a fresh record,
 * and text is gathered while inside each child element. Each child's end tag copies that text into
 * the matching property, and the BANK end tag appends the record to the list returned by
 * getBankDetails. Tag names are matched ignoring case.
 */
package com.online.aadhaarapp.Pojo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MemberBankListSAXXMLHandler extends DefaultHandler {

	private MemberBankListUserData bank;

	private List<MemberBankListUserData> memberbanklistdata;

	private String tempVal;

	public MemberBankListSAXXMLHandler() {
		memberbanklistdata = new ArrayList<MemberBankListUserData>();
	}

	public List<MemberBankListUserData> getBankDetails() {
		return memberbanklistdata;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Clearing the buffer at each start tag keeps text from the previous element out of the
		// next one.
		tempVal = "";
		if (qName.equalsIgnoreCase("BANK")) {
			bank = new MemberBankListUserData();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appends rather than assigns because a SAX parser may deliver one element's text in
		// several chunks.
		tempVal += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (qName.equalsIgnoreCase("BANK")) {

			// The record is added only when BANK closes, so it enters the list after all its child
			// elements have been read.
			memberbanklistdata.add(bank);
		}

		else if (qName.equalsIgnoreCase("AUTONO")) {
			// Field tags must sit inside a BANK element, since only its start tag creates the
			// record these setters write to.
			bank.setAutoNo(tempVal);
		} else if (qName.equalsIgnoreCase("BANKNAME")) {
			bank.setBankName(tempVal);
		} else if (qName.equalsIgnoreCase("BranchName")) {
			bank.setBranchName(tempVal);
		}else if (qName.equalsIgnoreCase("AccountNo")) {
			bank.setAccountNo(tempVal);
		}else if (qName.equalsIgnoreCase("IFSCCode")) {
			bank.setIfsccode(tempVal);
		}else if (qName.equalsIgnoreCase("BankID")) {
			bank.setBankID(tempVal);
		}
		else if (qName.equalsIgnoreCase("AccountHolderName")) {
			bank.setAccountHolderName(tempVal);
		}
		else if (qName.equalsIgnoreCase("OldSessionKey")) {
			bank.setOldFreshnessKey(tempVal);
		}else if (qName.equalsIgnoreCase("NewSessionKey")) {
			bank.setNewFreshnessKey(tempVal);
		}

	}
}
