/*
 * Turns a token server's JSON body into an OAuth2Token, replacing the relative lifetime in seconds
 * with an absolute UTC timestamp computed from the current clock at parse time.
 */
package com.talbemex.ide.core.suiteapp.delegate.generatetoken;

import com.google.gson.Gson;
import com.talbemex.ide.core.json.JsonToObjectConverter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class JsonToOAuth2Token implements JsonToObjectConverter<OAuth2Token> {
    @Override
    public OAuth2Token fromJson(String serverResponseBody) {
        OAuth2ServerTokenResponse oAuth2ServerTokenResponse = new Gson().fromJson(serverResponseBody, OAuth2ServerTokenResponse.class);
        return new OAuth2Token(
                oAuth2ServerTokenResponse.access_token(),
                formatTime(oAuth2ServerTokenResponse.expires_in()),
                oAuth2ServerTokenResponse.refresh_token()
        );
    }

    private String formatTime(String expiresIn) {
        // expires_in is seconds from now, so "3600" adds 3,600,000 ms to the current time; a
        // missing or non-numeric value makes parseLong throw NumberFormatException.
        Date expirationDate = new Date(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The literal 'Z' suffix is correct only because the formatter's zone is set to UTC on the
        // next lines.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        return df.format(expirationDate);
    }
}
