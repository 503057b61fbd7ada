/*
 * Supplies the OAuth client ID and the consumer key and secret for token-based requests. The
 * client ID comes from a settings override when one is set. Otherwise it comes from one of two
 * encoded two-part constants, chosen by isProduction and decoded with the application's encoding
 * key. The consumer key and secret are read from a different Settings class than the override.
 */
package com.talbemex.ide.util;

import com.talbemex.ide.core.configuration.ApplicationProperties;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;

import org.apache.commons.lang3.StringUtils;

public final class IntegrationRecordUtil {

  public static String getClientId(boolean isProduction) {
    String integrationClientId = Settings.getIntegrationClientId();
    // Both null and empty count as unset here.
    if (!StringUtils.isEmpty(integrationClientId)) { // Ability to overwrite the integration client ID
      return integrationClientId;
    }
    String[] encodedConsumerKey = CoreConstants.INTEGRATION_RECORD_CLIENT_ID;
    if (!isProduction) {
      encodedConsumerKey = CoreConstants.DEVELOPMENT_INTEGRATION_CLIENT_ID;
    }
    return getDecodedValue(encodedConsumerKey);
  }

  private static String getDecodedValue(String[] encodedKey) {
    // Only the first two elements are used; each is decoded separately with the same key, and the
    // results are joined in order.
    String firstPartConsumerKey = StringUtil.decode(encodedKey[0], ApplicationProperties.getInstance()
        .getEncodingKey());
    String secondPartConsumerKey = StringUtil.decode(encodedKey[1], ApplicationProperties.getInstance()
        .getEncodingKey());

    return firstPartConsumerKey + secondPartConsumerKey;
  }

  /**
   * The consumer key of the integration record that signs token-based (OAuth 1.0) requests. One
   * record serves production and non-production hosts.
   */
  public static String getConsumerKey(boolean isProduction) {
    return com.talbemex.ide.core.Settings.getIntegrationConsumerKey();
  }

  public static String getConsumerSecret(boolean isProduction) {
    return com.talbemex.ide.core.Settings.getIntegrationConsumerSecret();
  }
}
