/*
 * Checks fields marked with UpperLowerAlphabets: a value passes only if it is made entirely of
 * ASCII letters.
 */
package com.obtenia.miogo.utils;

import com.mobsandgeeks.saripaar.AnnotationRule;

public class UpperLowerAlphabetsRule extends AnnotationRule<UpperLowerAlphabets, String> {

    protected UpperLowerAlphabetsRule(UpperLowerAlphabets annotation) {
        super(annotation);
    }

    @Override
    public boolean isValid(String string) {
        // matches tests the whole string. "abc" passes, "ab1" fails, and "" fails because + needs
        // at least one letter.
        return string.matches("[a-zA-Z]+");
    }
}
