// Stand-in for the Smaato SDK enum of the same name: the size of the requested banner.
package com.smaato.soma;

public enum AdDimension {
    DEFAULT
}
