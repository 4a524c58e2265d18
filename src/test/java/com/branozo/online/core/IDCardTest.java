/*
 * Checks that IDCard.IDCardValidate returns an empty string for valid 18- and 15-digit numbers and
 * returns the error text for bad input. The broken 18-digit inputs change the valid number's check
 * digit, its date or its first two digits. Passport-style and empty inputs must also return the
 * text rather than throw.
 */
package com.branozo.online.core;

import static org.junit.Assert.assertEquals;

import com.branozo.online.utility.IDCard;

import org.junit.Test;

/** The resident-ID rules that passengers and travellers are checked against. */
public class IDCardTest {

    private final IDCard idCard = new IDCard();

    @Test
    public void validIdsPassAndBrokenOnesGetTheErrorText() throws Exception {
        assertEquals("", idCard.IDCardValidate("11010519491231002X"));
        assertEquals("", idCard.IDCardValidate("110105491231002"));
        assertEquals("wrong check digit", "身份证号码无效", idCard.IDCardValidate("110105194912310021"));
        assertEquals("no 31 February", "身份证号码无效", idCard.IDCardValidate("110105194902310026"));
        assertEquals("unknown area", "身份证号码无效", idCard.IDCardValidate("99010519491231002X"));
    }

    @Test
    public void aPassportNumberGivesTheErrorTextWithoutThrowing() throws Exception {
        assertEquals("身份证号码无效", idCard.IDCardValidate("E12345678"));
        assertEquals("身份证号码无效", idCard.IDCardValidate(""));
    }
}
