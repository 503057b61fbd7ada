/*
 * Fetches an account's role list from a server's /rest/roles endpoint, authenticating with email
 * and password in an NLAuth header. A 200 reply returns the body text, and any other status throws
 * an Exception carrying the server's message.
 */
package com.talbemex.ide.core.http;

import com.talbemex.ide.util.XStreamUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GetRolesHttpClient extends AbstractHttpClient {
    public static final String GET_ROLE_SERVICE_URL = "/rest/roles";

    public GetRolesHttpClient( boolean developmentMode ) {
        super();
    }

    public String getRoles( String server, String email, String password ) throws Exception {

        boolean ignoreSSL = isIgnoreSSL( server );
        HttpClient client = createHttpClient( ignoreSSL );

        // Only the host name comes from the caller; protocol and port are the values
        // ProtocolPortSetting holds.
        HttpHost host = new HttpHost( server, ProtocolPortSetting.getPortNumber(), ProtocolPortSetting.getProtocol() );

        HttpGet get = new HttpGet( GET_ROLE_SERVICE_URL );
        get.addHeader( "Authorization", "NLAuth nlauth_email=" + URLEncoder.encode( email, StandardCharsets.UTF_8.name() ) +
                ", nlauth_signature=" + URLEncoder.encode( password, StandardCharsets.UTF_8.name() ) );

        /*   Execute and get the response. */
        HttpResponse response = client.execute( host, get );
        statusCode = response.getStatusLine().getStatusCode();
        if ( statusCode == 200 ) {
            BufferedReader rd = new BufferedReader( new InputStreamReader( response.getEntity().getContent(), StandardCharsets.UTF_8.name() ) );
            String line;
            StringBuilder sb = new StringBuilder( 200 );
            // readLine drops line terminators, so a body of "[a,\nb]" comes back as "[a,b]".
            while ( ( line = rd.readLine() ) != null ) {
                sb.append( line );
            }
            return sb.toString();
        }
        String errorMsg = EntityUtils.toString( response.getEntity(), StandardCharsets.UTF_8.name() );
        // An empty error body falls back to the reason phrase and code, for example "Unauthorized
        // 401"; otherwise the body is read as JSON and its message is used.
        if ( StringUtils.isEmpty( errorMsg ) ) {
            errorMsg = response.getStatusLine().getReasonPhrase() + " " + statusCode;
        } else {
            GetRolesErrorResponse errResponse = (GetRolesErrorResponse) XStreamUtil.fromJSON( errorMsg, GetRolesErrorResponse.class );
            errorMsg = errResponse.getMessage();
        }
        throw new Exception( errorMsg );
    }
}
