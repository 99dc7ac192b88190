/*
 * Marks a String field for Saripaar validation, which UpperLowerAlphabetsRule performs. RUNTIME
 * retention keeps the annotation visible to reflection while the app runs. Only fields can carry
 * it.
 */
package com.obtenia.miogo.utils;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValidateUsing(UpperLowerAlphabetsRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface UpperLowerAlphabets {

    // Default -1 for both sequence and messageResId.
    int sequence() default -1;

    int messageResId() default -1;

    String message() default "String contains invalid characters/numbers";

}
