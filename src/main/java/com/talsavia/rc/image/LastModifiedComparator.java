/*
 * Orders files by last-modified time, oldest first, so the pruning loops can delete from the front
 * of the sorted array.
 */
package com.talsavia.rc.image;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator {

	public int compareByModified(File f1, File f2) {
		// The long difference is reduced to -1, 0 or 1 rather than narrowed to int.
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

	public boolean equals(Object other) {
		return true;
	}
}
