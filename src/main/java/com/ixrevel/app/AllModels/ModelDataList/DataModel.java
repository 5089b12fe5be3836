/*
 * Declares an empty DataModel type with no fields or methods.
 */
package com.ixrevel.app.AllModels.ModelDataList;

public class DataModel {

}
