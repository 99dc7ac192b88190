package com.obtenia.miogo.utils;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field rule checked by CustomEmailRule. Like UpperLowerAlphabets, it must be registered with
 * Validator.registerAnnotation before a Validator is built.
 */
@ValidateUsing(CustomEmailRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface CustomEmail {

    int sequence() default -1;

    int messageResId() default -1;

    String message() default "Invalid email";

}
