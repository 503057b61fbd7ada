package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A record or transaction type a custom segment applies to: the type of the application and the
 * id of the record or form it names.
 */
@XStreamAlias("segmentapplication")
public class CustomSegmentApplication {

	/**
	 * Both values are attributes of the segmentapplication element and stay null when that
	 * attribute is absent.
	 */
	@XStreamAsAttribute
	@XStreamAlias("type")
	private String applicationType;

	@XStreamAsAttribute
	@XStreamAlias("id")
	private String id;

	public String getApplicationType() {
		return applicationType;
	}

	public String getId() {
		return id;
	}
}
