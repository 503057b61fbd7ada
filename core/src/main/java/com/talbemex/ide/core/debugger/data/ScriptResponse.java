package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Script and deploy numbers from a "script" element; as primitive longs they read 0 when unset.
 */
@XStreamAlias("script")
public class ScriptResponse {

	@XStreamAlias("script")
	protected long script;

	@XStreamAlias("deploy")
	protected long deploy;

	public long getScript() {
		return script;
	}

	public void setScript(long script) {
		this.script = script;
	}

	public long getDeploy() {
		return deploy;
	}

	public void setDeploy(long deploy) {
		this.deploy = deploy;
	}
}
