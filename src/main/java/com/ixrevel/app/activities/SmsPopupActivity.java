/*
 * Declares SmsPopupActivity as a plain class with no members.
 */
package com.ixrevel.app.activities;

public class SmsPopupActivity {
}
