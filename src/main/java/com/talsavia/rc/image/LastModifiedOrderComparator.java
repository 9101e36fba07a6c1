package com.talsavia.rc.image;

import java.io.File;
import java.util.Comparator;

/**
 * Same as LastModifiedComparator: oldest first, and equals always returns true.
 */
class LastModifiedOrderComparator implements Comparator {

	public int compareByModified(File f1, File f2) {
		long diff = f1.lastModified() - f2.lastModified();
		if (diff > 0)
			return 1;
		else if (diff == 0)
			return 0;
		else
			return -1;
	}

	public int compare(Object file1, Object file2) {

		return compareByModified((File) file1, (File) file2);

	}

	public boolean equals(Object arg0) {
		return true;
	}
}
