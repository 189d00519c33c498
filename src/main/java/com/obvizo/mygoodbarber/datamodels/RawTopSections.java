package com.obvizo.mygoodbarber.datamodels;

/**
 * Type of RawTopSectionsChart.raw; like RawAgeGender it has no members of its own.
 */
public class RawTopSections {
}
