/*
 * Empty class with no fields or methods, so its toString is the default one from Object.
 */
package com.obvizo.mygoodbarber.datamodels;

public class RawAgeGender {
}
