package com.online.aadhaarapp.Pojo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetailerDiscountViewSAXXMLParserTest {

    @Test
    public void readsOneRowPerEarning() {
        String xml = "<NewDataSet><MyChildEarning><TrnNo>T1</TrnNo><CustomerMobile>9000000001</CustomerMobile>"
                + "<Amount>500</Amount><DiscPer>1</DiscPer><DiscRs>5</DiscRs><ServiceName>AEPS</ServiceName></MyChildEarning>"
                + "<MyChildEarning><TrnNo>T2</TrnNo><Amount>200</Amount></MyChildEarning></NewDataSet>";
        List<RetailerDiscountViewBean> rows = RetailerDiscountViewSAXXMLParser.parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, rows.size());
        assertEquals("T1", rows.get(0).getTrnNo());
        assertEquals("AEPS", rows.get(0).getServiceName());
        assertEquals("5", rows.get(0).getDiscRs());
        assertEquals("1", rows.get(0).getDiscPer());
        assertEquals("200", rows.get(1).getAmount());
    }
}
