/*
 * Runs the custom email annotation through a real Saripaar validator, against one EditText placed
 * on a Robolectric activity. Each call to validate builds a fresh form and screen, runs the
 * validator once and returns the errors the failure callback collected, so every address is
 * checked on its own.
 */
package com.obtenia.miogo.utils;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The email rule of the register and forgot-password forms, run through Saripaar as they run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomEmailTest {

    /**
     * Saripaar finds the rule by reading this annotated field.
     */
    static class Form {
        @CustomEmail
        EditText email;
    }

    private List<ValidationError> validate(String text) {
        // A custom rule must be registered before a Validator will apply it; repeating the
        // registration on every call is harmless here.
        Validator.registerAnnotation(CustomEmail.class);
        Form form = new Form();
        // Saripaar checks only views that are shown, so the field sits on a visible screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        form.email = new EditText(activity);
        form.email.setText(text);
        activity.setContentView(form.email);
        // The errors are read right after validate() returns, which relies on that call running
        // synchronously.
        final List<ValidationError> errors = new ArrayList<>();
        Validator validator = new Validator(form);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
            }

            @Override
            public void onValidationFailed(List<ValidationError> failed) {
                errors.addAll(failed);
            }
        });
        validator.validate();
        return errors;
    }

    @Test
    public void acceptsAddressesAndRejectsMalformedOnes() {
        assertTrue(validate("jane.doe@example.com").isEmpty());
        assertTrue(validate("j_d+news@mail.example.co.uk").isEmpty());
        for (String text : new String[]{"jane", "jane@example", "jane@.com", "jane@@example.com",
                "jane doe@example.com", " jane@example.com", "jane@example.c"}) {
            List<ValidationError> errors = validate(text);
            // Each malformed address must give exactly one error; the address is passed as the
            // message so a failure names it.
            assertEquals(text, 1, errors.size());
            // The collated message is resolved through the application context.
            assertEquals("Invalid email", errors.get(0).getCollatedErrorMessage(RuntimeEnvironment.getApplication()));
        }
    }
}
