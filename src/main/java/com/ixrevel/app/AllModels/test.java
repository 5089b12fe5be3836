/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixrevel.app.AllModels;

public class test {

}
