package com.talbemex.suiteapp.context;

/**
 * Holds a script and the runtime version it runs under; either may be null.
 */
public class ScriptContext {

    private final String script;
    private final String runtimeVersion;

    private ScriptContext(String script, String runtimeVersion) {
        this.script = script;
        this.runtimeVersion = runtimeVersion;
    }

    public String getScript() {
        return script;
    }

    public String getRuntimeVersion() {
        return runtimeVersion;
    }

    public static class Builder {
        private String script;
        private String runtimeVersion;

        public Builder withScript(String script) {
            this.script = script;
            return this;
        }

        public Builder withRuntimeVersion(String runtimeVersion) {
            this.runtimeVersion = runtimeVersion;
            return this;
        }

        /**
         * No checks; a builder with neither setter called yields a context with both fields null.
         */
        public ScriptContext build() {
            return new ScriptContext(this.script, this.runtimeVersion);
        }
    }
}
