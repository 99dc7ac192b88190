/*
 * Pins the StringUtils checks case by case. isEmpty counts only null and "" as empty, so a single
 * space is not empty. isInteger accepts exactly what fits in an int. StringToArray splits on a
 * literal separator and puts a default into empty pieces. isEmail needs a local part, a domain and
 * a dotted top-level part.
 */
package com.obtenia.libs.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The checks the screens run on typed and stored text before they parse it.
 */
public class StringUtilsTest {

    @Test
    public void emptyMeansNullOrNoCharacters() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
    }

    @Test
    public void integerIsWhatParseIntTakes() {
        assertTrue(StringUtils.isInteger("220"));
        assertTrue(StringUtils.isInteger("-5"));
        assertFalse(StringUtils.isInteger(null));
        assertFalse(StringUtils.isInteger(""));
        assertFalse(StringUtils.isInteger("1.5"));
        assertFalse(StringUtils.isInteger("12a"));
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it is refused even though every
        // character is a digit.
        assertFalse(StringUtils.isInteger("99999999999"));
    }

    @Test
    public void splitIsLiteralAndKeepsEmptyPieces() {
        assertArrayEquals(new String[]{"2016", "5", "17"}, StringUtils.StringToArray("|", "2016|5|17", ""));
        // "1980--15-" split on "-" gives "1980", "", "15", "". Both empty pieces, including the
        // trailing one, become the default "0".
        assertArrayEquals(new String[]{"1980", "0", "15", "0"}, StringUtils.StringToArray("-", "1980--15-", "0"));
        // A null input gives an empty array, not null.
        assertArrayEquals(new String[0], StringUtils.StringToArray("|", null, ""));
    }

    @Test
    public void emailNeedsNameDomainAndTopLevelDomain() {
        assertTrue(StringUtils.isEmail("first.last+band@mail.example.com"));
        assertFalse(StringUtils.isEmail("first.last@example"));
        assertFalse(StringUtils.isEmail("example.com"));
        assertFalse(StringUtils.isEmail("a b@example.com"));
        assertFalse(StringUtils.isEmail(null));
    }
}
