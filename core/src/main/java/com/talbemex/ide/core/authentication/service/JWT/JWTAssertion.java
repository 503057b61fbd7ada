/*
 * Builds a signed JWT client-credentials assertion. build fills a payload from the context with a
 * five-minute lifetime, and encodeJWT adds a header naming PS256 and the certificate id. The
 * injected converters serialize header and payload to JSON, and each is Base64url-encoded without
 * padding. The two segments, joined by a dot, are signed with RSASSA-PSS over SHA-256 using a
 * PKCS#8 RSA key parsed from the context's Base64 text, and the Base64url signature is appended as
 * the third segment. Any key-parsing or signing failure becomes a SuiteCloudServiceException with
 * the certificate-content message.
 */
package com.talbemex.ide.core.authentication.service.JWT;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.suiteapp.context.AuthenticateClientCredentialsContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.util.Base64;
import java.util.Date;

public class JWTAssertion {

    private static final String JWT = "JWT";
    public static final String MGF_1 = "MGF1";
    private static final String PS256 = "PS256";
    public static final String RSA = "RSA";
    public static final String RSASSA_PSS = "RSASSA-PSS";
    /**
     * Salt length in bytes passed to the PSS parameters, equal to the 32-byte size of a SHA-256
     * digest.
     */
    public static final int SALT_LEN = 32;
    /**
     * Token lifetime in seconds, added to the issued-at time to get the expiry.
     */
    public static final int FIVE_MINUTES = 300;

    private final ObjectToJsonConverter<JWTHeader> jwtHeadersToJsonConverter;
    private final ObjectToJsonConverter<JWTPayload> jwtPayloadToJsonConverter;

    public JWTAssertion(ObjectToJsonConverter<JWTHeader> jwtHeadersToJsonConverter,
                        ObjectToJsonConverter<JWTPayload> jwtPayloadToJsonConverter) {
        this.jwtPayloadToJsonConverter = jwtPayloadToJsonConverter;
        this.jwtHeadersToJsonConverter = jwtHeadersToJsonConverter;
    }

    public String build(AuthenticateClientCredentialsContext context) throws SuiteCloudServiceException {
        // JWT times are whole seconds since the epoch, so the millisecond clock is divided by
        // 1000; if now is 1000, exp becomes 1300.
        final long now = new Date().getTime() / 1000;

        // A non-blank account id is placed in front of the url as its first host label, otherwise
        // the token endpoint path is appended to the url alone; a null account id throws here.
        String aud = !context.accountId().isBlank()
                ? "https://" + context.accountId() + "." + context.url() + "/services/rest/auth/oauth2/v1/token"
                : "https://" + context.url() + "/services/rest/auth/oauth2/v1/token";

        JWTPayload payload = new JWTPayload.Builder()
                .withIss(context.clientId())
                .withScope("restlets")
                .withAud(aud)
                .withIat(now)
                .withExp(now + FIVE_MINUTES)
                .build();

        return encodeJWT(payload, context.certificateId(), context.privateKey());
    }

    private String encodeJWT(JWTPayload payload, String certificateId, String privateKey)
            throws SuiteCloudServiceException {
        JWTHeader headers = new JWTHeader.Builder()
                .withTyp(JWT)
                .withAlg(PS256)
                .withKid(certificateId)
                .build();

        String encodedHeader = base64url(jwtHeadersToJsonConverter.toJson(headers));
        String encodedData = base64url(jwtPayloadToJsonConverter.toJson(payload));
        String token = encodedHeader + "." + encodedData;

        String signature =  ps256sign(token, privateKey);
        signature = convertToBase64UrlModified(signature);

        return token + "." + signature;
    }

    private String base64url(String data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data.getBytes());
    }

    /**
     * Maps standard Base64 text to the url-safe alphabet by dropping '=' padding and swapping '+'
     * for '-' and '/' for '_'; text already in that form comes back unchanged.
     */
    private String convertToBase64UrlModified(String base64) {
        return base64.replace("=", "")
                .replace('+','-')
                .replace('/','_');
    }

    /**
     * Parses the key, then signs. Every checked failure, and an IllegalArgumentException from
     * Base64 decoding, is reported as the same unexpected-certificate-content error, and the cause
     * is not kept.
     */
    private String ps256sign(String token, String privateKey) throws SuiteCloudServiceException {
        try {
            RSAPrivateKey rsaPrivateKey = generateRSAPrivateKey(privateKey);
            return signRSASSA_PSS(token, rsaPrivateKey);
        }
        catch (InvalidAlgorithmParameterException | IOException | NoSuchAlgorithmException | InvalidKeySpecException
               | SignatureException | InvalidKeyException | IllegalArgumentException e) {
            throw new SuiteCloudServiceException(Messages.msg_oauth_error_unexpected_content_certificate);
        }
    }

    private  String signRSASSA_PSS(String token, RSAPrivateKey privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidAlgorithmParameterException {
        Signature sig = createSignature();
        sig.initSign(privateKey);
        // SHA-256 digest, MGF1 with SHA-256, a 32-byte salt and trailer field 1, the combination
        // that the PS256 header value names.
        sig.setParameter( new PSSParameterSpec("SHA-256", MGF_1, MGF1ParameterSpec.SHA256, SALT_LEN, 1));
        sig.update(token.getBytes(StandardCharsets.UTF_8));
        final byte[] signatureBytes = sig.sign();
        return convertToBase64UrlModified(Base64.getEncoder().encodeToString(signatureBytes));
    }

    /**
     * Public and non-final, so a subclass can return a different Signature instance.
     */
    public  Signature createSignature() throws NoSuchAlgorithmException {
        return Signature.getInstance(RSASSA_PSS);
    }

    private RSAPrivateKey generateRSAPrivateKey(String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        // The key text is moved to the url alphabet before decoding, so standard Base64 with or
        // without padding is accepted; whitespace or any other non-Base64 character makes the
        // decoder throw IllegalArgumentException.
        byte[] encoded = Base64.getUrlDecoder().decode(convertToBase64UrlModified(privateKey));
        KeyFactory keyFactory = createKeyFactory();
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
        // The decoded bytes must be a PKCS#8 RSA private key, otherwise generatePrivate throws
        // InvalidKeySpecException.
        return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }

    public KeyFactory createKeyFactory() throws NoSuchAlgorithmException {
        return KeyFactory.getInstance(RSA);
    }

}
