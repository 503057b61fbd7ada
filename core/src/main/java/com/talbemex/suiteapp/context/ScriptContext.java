package com.talbemex.suiteapp.context;

/**
 * Holds a script, the runtime version it runs under and the auth id of the account it runs in;
 * each may be null.
 */
public class ScriptContext {

    private final String script;
    private final String runtimeVersion;
    private final String authId;

    private ScriptContext(String script, String runtimeVersion, String authId) {
        this.script = script;
        this.runtimeVersion = runtimeVersion;
        this.authId = authId;
    }

    public String getScript() {
        return script;
    }

    public String getRuntimeVersion() {
        return runtimeVersion;
    }

    public String getAuthId() {
        return authId;
    }

    public static class Builder {
        private String script;
        private String runtimeVersion;
        private String authId;

        public Builder withScript(String script) {
            this.script = script;
            return this;
        }

        public Builder withRuntimeVersion(String runtimeVersion) {
            this.runtimeVersion = runtimeVersion;
            return this;
        }

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        /**
         * No checks; a builder with no setter called yields a context with every field null.
         */
        public ScriptContext build() {
            return new ScriptContext(this.script, this.runtimeVersion, this.authId);
        }
    }
}
