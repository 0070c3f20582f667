/*
 * Checks EditText input, marks a failing field with an error message and focus, and returns
 * whether it passed. Each check passes at once when required is false, whatever the text.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.widget.EditText;

import java.util.regex.Pattern;

public class ValidationUtils {

    public static boolean validateEmail(EditText editText, boolean required, String message) {
        String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return validateRegex(editText, EMAIL_REGEX, message, required);
    }

    /**
     * Checks only the untrimmed length, which must be at least 10 characters: "98765" (5) fails
     * with an error. Blank text fails first through isNotEmpty with the message "required".
     */
    public static boolean validateMobileNumber(EditText editText, boolean required) {
        boolean isValid = false;

        String text = editText.getText().toString();
        int textLength = text.length();


        if (!required || isNotEmpty(editText)) {
            if (required && textLength < 10) {
                editText.setError("Not a valid mobile number");
                editText.requestFocus();
            } else {
                isValid = true;
            }
        }

        return isValid;
    }




    /**
     * Same as validateMobileNumber with a 13-character minimum.
     */
    public static boolean validateLongMobileNumber(EditText editText, boolean required) {
        boolean isValid = false;

        String text = editText.getText().toString();
        int textLength = text.length();


        if (!required || isNotEmpty(editText)) {
            if (required && textLength < 13) {
                editText.setError("Not a valid mobile number");
                editText.requestFocus();
            } else {
                isValid = true;
            }
        }

        return isValid;
    }

    public static boolean validateRegex(EditText editText, String regex, String errorMessage, boolean required) {
        boolean isValid = false;

        // Trimmed before matching, so surrounding spaces do not cause a failure.
        String text = editText.getText().toString().trim();
        // Clears an earlier error first, so a field that passes shows none.
        editText.setError(null);

        // Empty required text fails in isNotEmptyWithMessage with errorMessage, before the regex
        // runs.
        if (!required || isNotEmptyWithMessage(editText, errorMessage)) {
            // text required and editText is not empty
            if (required && !Pattern.matches(regex, text)) {
                editText.setError(errorMessage);
                editText.requestFocus();
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Blank means empty after trimming, so "   " fails with the error text "required".
     */
    public static boolean isNotEmpty(EditText editText) {
        boolean isValid = true;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {
            editText.setError("required");
            editText.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Same as isNotEmpty but shows the caller's message.
     */
    public static boolean isNotEmptyWithMessage(EditText editText, String message) {
        boolean isValid = true;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {
            editText.setError(message);
            editText.requestFocus();
            isValid = false;
        }

        return isValid;
    }
}
