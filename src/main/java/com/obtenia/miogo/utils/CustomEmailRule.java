package com.obtenia.miogo.utils;

import com.mobsandgeeks.saripaar.AnnotationRule;

public class CustomEmailRule extends AnnotationRule<CustomEmail, String> {

    protected CustomEmailRule(CustomEmail annotation) {
        super(annotation);
    }

    @Override
    public boolean isValid(String string) {
        // A local part of letters, digits and . _ % + -, one '@', then dot-separated domain labels
        // ending in a top-level domain of two or more letters. "a@b.co" passes; "a@b", "a@.co",
        // "a b@c.de" and surrounding spaces fail.
        return string.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }
}
