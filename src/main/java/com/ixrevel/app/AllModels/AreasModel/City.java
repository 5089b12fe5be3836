/*
 * Declares an empty City type with no fields or methods.
 */
package com.ixrevel.app.AllModels.AreasModel;

public class City {

}
