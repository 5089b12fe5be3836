/*
 * Declares an empty ChangePasswordClient type with no fields or methods.
 */
package com.ixrevel.app.AllModels.RegisterMode;

public class ChangePasswordClient {

}
