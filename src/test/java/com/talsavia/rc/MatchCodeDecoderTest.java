package com.talsavia.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talsavia.rc.util.AppUtils;

import org.junit.Test;

/** The pairing code: 8 hex digits, the four bytes of the box's IPv4 address. */
public class MatchCodeDecoderTest {

    @Test
    public void codeIsTheAddressInHexAndOtherCharactersAreRejected() {
        // Upper-case input is lowered first; C0 A8 01 0F are the bytes 192, 168, 1 and 15.
        String address = MatchCodeDecoder.decode("C0A8010F".toLowerCase());
        assertEquals("192.168.1.15", address);
        assertTrue(AppUtils.isValidIp(address));

        // 'g' is not a hex digit, so whatever decode returns must fail the address check.
        assertFalse(AppUtils.isValidIp(MatchCodeDecoder.decode("c0a8g10f")));
    }
}
