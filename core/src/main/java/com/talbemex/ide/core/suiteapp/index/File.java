package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A project file of the index, identified by its project-relative path with forward slashes.
 */
@XStreamAlias("file")
public class File implements Comparable<File> {

	@XStreamAsAttribute
	@XStreamAlias("name")
	private String name;

	public File() {
	}

	public File(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(File file) {
		// Orders by name. A null name on either side throws NullPointerException, although equals
		// and hashCode accept null.
		return this.name.compareTo(file.getName());
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof File)) {
			return false;
		}

		final File file = (File) obj;
		return this.name == null ? file.getName() == null : this.name.equals(file.getName());
	}

	@Override
	public int hashCode() {
		return this.name == null ? 0 : this.name.hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
