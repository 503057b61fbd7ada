/*
 * Stand-in for the code-signing servers that com.oracle.ccss calls (point it here with
 * -Dccss.server.url=http://localhost:<port> or its test_server argument): /AuthorisationServlet
 * signs a jar (sign method JAVA2) or a file hash with the stand-in's own key,
 * /DownloadCertificateServlet answers that key's certificate and /LatestVersionServlet the
 * versions kept in <folder>/codesign/versions.properties. The key and its self-signed certificate
 * are made with the JDK's keytool on first use and kept in <folder>/codesign/keystore.p12.
 */
package com.talbemex.stubs.account;

import com.talbemex.stubs.account.AccountServer.Request;
import com.talbemex.stubs.account.AccountServer.Response;
import com.talbemex.stubs.account.AccountServer.Upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Base64;
import java.util.Properties;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

/**
 * Signs what it is sent with its own key.
 */
public class CodeSigning {

	private static final String ALIAS = "codesign";
	private static final char[] STORE_PASSWORD = "stand-in".toCharArray();

	private final File folder;

	public CodeSigning(AccountStore store) {
		this.folder = new File(store.getRoot(), "codesign");
	}

	/**
	 * Answers the code-signing servlets, or null for other paths.
	 */
	Response handle(Request request) throws Exception {
		if (request.path.endsWith("/AuthorisationServlet")) {
			return sign(request);
		}
		if (request.path.endsWith("/DownloadCertificateServlet")) {
			return certificate(request);
		}
		if (request.path.endsWith("/LatestVersionServlet")) {
			Properties versions = new Properties();
			File file = new File(folder, "versions.properties");
			if (file.exists()) {
				try (InputStream is = new FileInputStream(file)) {
					versions.load(is);
				}
			}
			String version = versions.getProperty(String.valueOf(request.param("artifact")));
			return version == null ? Response.text(404, "No version is kept for the artifact " + request.param("artifact") + ".")
					: Response.text(200, version);
		}
		return null;
	}

	private Response sign(Request request) throws Exception {
		if (isBlank(request.param("user"))) {
			return Response.text(401, "The user is mandatory.");
		}
		String hash = request.param("fileHash");
		if (!isBlank(hash)) {
			// A hash signature: SHA256withRSA over the hash text, in Base64.
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(privateKey());
			signature.update(hash.trim().getBytes(StandardCharsets.UTF_8));
			return Response.text(200, Base64.getEncoder().encodeToString(signature.sign()));
		}
		String method = String.valueOf(request.param("sign_method"));
		Upload upload = request.uploads.get("file");
		if (upload == null) {
			return Response.text(400, "No file to sign was sent.");
		}
		if (!"JAVA2".equals(method)) {
			return Response.text(400, "The sign method " + method + " is not supported by the code-signing stand-in; it signs JAVA2 jars and hashes.");
		}
		File unsigned = File.createTempFile("unsigned", ".jar");
		try {
			java.nio.file.Files.write(unsigned.toPath(), upload.content);
			KeyStore keyStore = keyStore();
			JarSigner signer = new JarSigner.Builder(new KeyStore.PrivateKeyEntry(privateKey(), keyStore.getCertificateChain(ALIAS)))
					.signerName("CODESIGN").build();
			ByteArrayOutputStream signed = new ByteArrayOutputStream();
			try (ZipFile jar = new ZipFile(unsigned)) {
				signer.sign(jar, signed);
			}
			return new Response(200, "application/octet-stream", signed.toByteArray())
					.header("Content-Disposition", "attachment; filename=\"" + upload.fileName + "\"");
		} finally {
			unsigned.delete();
		}
	}

	private Response certificate(Request request) throws Exception {
		Certificate certificate = keyStore().getCertificate(ALIAS);
		boolean der = "DER".equalsIgnoreCase(request.param("cert_format"));
		byte[] body = der ? certificate.getEncoded() : pem(certificate).getBytes(StandardCharsets.US_ASCII);
		return new Response(200, "application/octet-stream", body)
				.header("Content-Disposition", "attachment; filename=\"codesign." + (der ? "der" : "pem") + "\"");
	}

	private static String pem(Certificate certificate) throws CertificateEncodingException {
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
				.encodeToString(certificate.getEncoded()) + "\n-----END CERTIFICATE-----\n";
	}

	private PrivateKey privateKey() throws Exception {
		return (PrivateKey) keyStore().getKey(ALIAS, STORE_PASSWORD);
	}

	/**
	 * The stand-in's key store, made with keytool the first time.
	 */
	private synchronized KeyStore keyStore() throws Exception {
		File file = new File(folder, "keystore.p12");
		if (!file.exists()) {
			folder.mkdirs();
			String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
			Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=Code signing stand-in", "-validity", "3650", "-storetype", "PKCS12", "-keystore", file.getPath(),
					"-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD)).redirectErrorStream(true).start();
			String output = new String(AccountServer.readAll(process.getInputStream()), StandardCharsets.UTF_8);
			if (process.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream is = new FileInputStream(file)) {
			keyStore.load(is, STORE_PASSWORD);
		}
		return keyStore;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
