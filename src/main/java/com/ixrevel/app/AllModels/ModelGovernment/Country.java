/*
 * Declares an empty Country type with no fields or methods.
 */
package com.ixrevel.app.AllModels.ModelGovernment;

public class Country {

}
