/*
 * Feeds a small earning-report XML document through RetailerDiscountViewSAXXMLParser.parse under
 * Robolectric and checks that the first parsed row keeps each text value whole, including a value
 * that contains an entity reference.
 */
package com.online.aadhaarapp.reports;

import static org.junit.Assert.assertEquals;

import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;
import com.online.aadhaarapp.Pojo.RetailerDiscountViewSAXXMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportParsersTest {

    @Test
    public void anEarningValueReadInSeveralChunksIsKeptWhole() {
        // SAX lets one text value reach characters() over several calls, and an entity such as
        // &amp; is a common split point. The assertions pass only if the parser joins the pieces
        // into "Cash & Carry".
        String xml = "<BTRESP><MyChildEarning><TrnNo>AW1</TrnNo><ServiceName>Cash &amp; Carry</ServiceName>"
                + "<Amount>1000.00</Amount></MyChildEarning></BTRESP>";
        List<RetailerDiscountViewBean> rows = RetailerDiscountViewSAXXMLParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("Cash & Carry", rows.get(0).getServiceName());
        assertEquals("1000.00", rows.get(0).getAmount());
    }
}
