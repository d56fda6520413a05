/*
 * Checks HolidayRequest signing. With a fixed timestamp, Sign yields fixed SHA-1 hex strings, and
 * clearing app or overriding params() changes the result. create stamps the current time in
 * seconds and leaves the sign as "xxx".
 */
package com.pririzo.holiday;

import static org.junit.Assert.*;

import com.pririzo.AppTestBase;

import org.junit.Test;

public class HolidayRequestTest extends AppTestBase {
    /**
     * Lists year before app, and never sets a timestamp before signing.
     */
    static class YearFirst extends HolidayRequest {
        YearFirst() { super("x", "2024"); }
        @Override protected String[] params() { return new String[]{"year", "app"}; }
    }

    @Test
    public void signIsSha1OfSortedParamValuesAndCreateStampsSeconds() throws Exception {
        HolidayRequest r = new HolidayRequest("x", "2024");
        r.setTimestamp(1700000000L);
        r.Sign();
        assertEquals("2d90c1bdb1f5e1baedd3d73166fe020d2863eaa1", r.getSign());
        r.setApp(null);
        r.Sign();
        assertEquals("eaaa8ade9421721d7023bea00c3e411f750844cf", r.getSign());
        YearFirst y = new YearFirst();
        y.Sign();
        assertEquals("60cccfe02b065573a74a876250b9e5d3dd39f866", y.getSign());
        r = new HolidayRequest("x", "2024");
        // Both bounds are truncated to whole seconds, so a stamp taken in the same second as
        // either bound still passes.
        long before = System.currentTimeMillis() / 1000;
        r.create();
        long after = System.currentTimeMillis() / 1000;
        assertTrue(r.getTimestamp() >= before && r.getTimestamp() <= after);
        assertEquals("xxx", r.getSign());
    }
}
