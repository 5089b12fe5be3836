/*
 * Holds the values for a user account request as public fields, set once by one of two
 * constructors.
 */
package com.ixrevel.app.Login;

import okhttp3.MultipartBody;

public class UserModel {

    public String UIEmail;
    public String toSendEmail;
    public String toSendPhone;
    public String toSendFirstName;
    public MultipartBody.Part toSendFilePart;
    public String toSendPassword;
    public String toSendLat;
    public String toSendLng;

    /**
     * Full form: sets every field, including location as strings and the multipart image part to
     * upload.
     */
    public UserModel(String uiEmail, String toSendFirstName, String toSendEmail, String toSendPassword, String toSendPhone,
                     String toSendLat, String toSendLng, MultipartBody.Part toSendFilePart) {

        this.toSendFirstName = toSendFirstName;
        this.toSendEmail = toSendEmail;
        this.toSendPassword = toSendPassword;
        this.toSendPhone = toSendPhone;

        this.toSendLat = toSendLat;
        this.toSendLng = toSendLng;
        this.toSendFilePart = toSendFilePart;
        this.UIEmail = uiEmail;

    }

    /**
     * Short form with only the display email, email and password; every other field stays null.
     */
    public UserModel(String uiEmail, String toSendEmail, String toSendPassword) {
        this.toSendEmail = toSendEmail;
        this.toSendPassword = toSendPassword;

        this.UIEmail = uiEmail;

    }

}
