/*
 * Identifies a custom record request by auth ID, application ID and script ID, and is used by
 * SuiteCloudService.getCustomRecordWithInstances. Because the constructor is private, instances
 * come only from the nested Builder, which passes its three values through unchanged.
 */
package com.talbemex.suiteapp.context;

public class CustomRecordContext {

    private final String authId;
    private final String applicationId;
    private final String scriptId;

    private CustomRecordContext(String authId,
                                String applicationId,
                                String scriptId) {
        this.authId = authId;
        this.applicationId = applicationId;
        this.scriptId = scriptId;
    }

    public String getAuthId() {
        return authId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getScriptId() {
        return scriptId;
    }

    /**
     * Each with-method returns this, so calls can be chained in any order before build().
     */
    public static class Builder {

        private String authId;
        private String applicationId;
        private String scriptId;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder withScriptId(String scriptId) {
            this.scriptId = scriptId;
            return this;
        }

        /**
         * No field is required; any one left unset reaches the service as null.
         */
        public CustomRecordContext build() {
            return new CustomRecordContext(authId,
                                           applicationId,
                                           scriptId);
        }
    }
}
