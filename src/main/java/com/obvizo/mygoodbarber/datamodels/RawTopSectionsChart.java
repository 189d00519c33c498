/*
 * Holds one RawTopSections reference, which is null until setRaw is called. The field is
 * package-private, so classes in this package can also set it directly.
 */
package com.obvizo.mygoodbarber.datamodels;

public class RawTopSectionsChart {

	 RawTopSections raw;

		@Override
		public String toString() {
			return "RawTopSectionsChart [raw=" + raw + "]";
		}

		public RawTopSections getRaw() {
			return raw;
		}

		public void setRaw(RawTopSections raw) {
			this.raw = raw;
		}
}
