package com.obtenia.miogo.utils;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.obtenia.libs.base.utils.StringUtils;

public class CustomEmailRule extends AnnotationRule<CustomEmail, String> {

    protected CustomEmailRule(CustomEmail annotation) {
        super(annotation);
    }

    @Override
    public boolean isValid(String string) {
        // The profile screen's email check: "a@b.co" passes; "a@b", "a@.co", "a b@c.de" and
        // surrounding spaces fail.
        return StringUtils.isEmail(string);
    }
}
