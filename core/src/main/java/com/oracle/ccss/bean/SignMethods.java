/*
 * Turns a user's parsed arguments into the extra settings each signing method needs, with one enum
 * constant per method, and supplies each method's help text. The expected sequence is init, then
 * validate. init reads the CodeSignBean's user argument map, fills in defaults and stores a fresh
 * method-specific parameter map on that same bean, sometimes along with a certificate name, an
 * fmri list or an upload map. validate reads those stored values back and returns the first
 * problem as a message, or null. Flag-like options are kept only when their value is a
 * case-insensitive "true", and methods a constant does not override fall back to the base methods
 * at the end, which return null.
 */
package com.oracle.ccss.bean;

import com.oracle.ccss.utils.CodeSignUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each constant with a brace body compiles to its own anonymous subclass. A call to init, validate
 * or a help method therefore runs that constant's override when it has one, and otherwise the base
 * method declared after the last constant. A null result from init or validate means no problem
 * was found. A non-null string is the error text to report.
 */
public enum SignMethods
{
    /**
     * Needs only one optional setting. It has no validate override, so whatever init stores is
     * accepted as it stands.
     */
    JAVA2
            {

                // Builds a new parameter map holding at most one entry, tsa_sha1, and hands it to
                // the bean. Because a new map is created and set on every call, nothing an earlier
                // init call left in the bean's parameter map survives this one.
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    // The user argument map is keyed by Argument constants, while every parameter
                    // map built in this enum is keyed by the constants' name() strings. Code that
                    // reads a stored parameter map must look entries up by those strings, as each
                    // validate below does.
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String tsa_sha1 = argMap.get(Argument.tsa_sha1);
                    // The flag is stored only for a case-insensitive "true", and it is kept in the
                    // user's own spelling: "TRUE" is stored as "TRUE". Values such as "false",
                    // "yes" or a blank value leave the key out altogether, so the map either lacks
                    // tsa_sha1 or holds some spelling of true.
                    if (!CodeSignUtils.isBlank(tsa_sha1) && tsa_sha1.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.tsa_sha1.name(), tsa_sha1);
                    }
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    // Null tells the caller that init found nothing to report. Of all the init
                    // methods in this enum, only the SOLARIS_PKG one can return a message.
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs jar files";
                }

                public String[] getExample()
                {
                    String[] examples = {
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/java2\" -sign_method java2 -file_to_sign \"D:\\test\\test samples\\java2\\CDSStorefrontClient-6_0_0_0- Generic.jar\"", };
                    return examples;
                }
            },

    /**
     * Collects a digest name plus two optional flags, and checks the digest against DigestAlgo in
     * validate. DRIVER_PAGEHASH repeats this logic line for line, so keeping the two in step means
     * editing both.
     */
    DRIVER
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    // A blank or absent digest_algo becomes "SHA2". A supplied value is stored
                    // unchanged in the user's own case, so "sha1" stays "sha1" here and is
                    // upper-cased only when validate looks it up.
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    String tsa_sha1 = argMap.get(Argument.tsa_sha1);
                    if (!CodeSignUtils.isBlank(tsa_sha1) && tsa_sha1.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.tsa_sha1.name(), tsa_sha1);
                    }
                    // dual_sign follows the same rule as tsa_sha1: it is kept only when it reads
                    // true in any case. The two flags are tested independently, so the map may
                    // hold both, either or neither.
                    String dualSign = argMap.get(Argument.dual_sign);
                    if (!CodeSignUtils.isBlank(dualSign) && dualSign.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.dual_sign.name(), dualSign);
                    }
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    // Reads back the map that init stored. init must already have run on this same
                    // bean, or the digest_algo entry this method upper-cases will not be there.
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    DigestAlgo digestAlgo = null;
                    try
                    {
                        // Enum.valueOf throws IllegalArgumentException when the upper-cased text
                        // is not the exact name of a DigestAlgo constant. That exception is the
                        // check itself, and the constant it returns is not used afterwards.
                        // Upper-casing first makes "sha2" and "SHA2" equivalent.
                        digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        // The message names the option, echoes the rejected value as it was
                        // stored, and appends the accepted constants. Arrays.asList prints these
                        // in declaration order inside square brackets. For example, a digest_algo
                        // of "md5" yields "digest_algo value md5 is not supported, permissible
                        // values are :" followed by that bracketed list.
                        return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs Microsoft driver files .sys/cat";
                }

                public String[] getParamDescription()
                {
                    // Each help entry begins with the option's enum name, the same name() string
                    // init uses as the map key. Renaming an Argument constant therefore changes
                    // both the stored key and this text.
                    String[] parameters = {Argument.digest_algo.name() + " <The value of this parameter determines digest algorithm, default digest algorithm value is SHA2, valid values are SHA1 and SHA2>", Argument.tsa_sha1.name()
                            + " < The flag is used to sign the artifacts using SHA1 timestamp url. Default TSA is SHA256 >", Argument.dual_sign.name() + " < This flag is used to dual sign the artifacts >"};
                    return parameters;
                }

                public String[] getExample()
                {
                    // The four examples cover the default digest, an explicit digest, the
                    // timestamp flag on its own, and dual signing together with a non-default
                    // digest.
                    String[] examples = {
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\"",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\" -digest_algo SHA2",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\" -tsa_sha1",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\" -digest_algo SHA1 -dual_sign" };
                    return examples;
                }
            },
    /**
     * Has two modes. With no local_keypair option nothing is stored and nothing is checked. With
     * it, the map gets a local_keypair marker and a digest name defaulting to "SHA1".
     */
    STRONGNAME
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String local_keypair = argMap.get(Argument.local_keypair);
                    // Any non-blank local_keypair value switches the mode on. The stored marker is
                    // always the literal "true"; the user's own text only decides, through
                    // isBlank, whether the marker is written.
                    if (!CodeSignUtils.isBlank(local_keypair))
                    {
                        String digestAlgo = argMap.get(Argument.digest_algo);
                        signingParams.put(Argument.local_keypair.name(), "true");
                        // The default here is "SHA1". Of the constants that default a digest, this
                        // one and XML use "SHA1"; the other eight use "SHA2".
                        signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA1" : digestAlgo);
                    }
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    DigestAlgo digestAlgo = null;
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    // The digest is checked only when init wrote the local_keypair marker, because
                    // only then does the map contain a digest_algo entry. Without this guard, get
                    // would return null and the toUpperCase call would fail before valueOf was
                    // reached.
                    if (!CodeSignUtils.isBlank(signingParams.get(Argument.local_keypair.name())))
                    {
                        try
                        {
                            // Same lookup as in DRIVER: the upper-cased name must match a
                            // DigestAlgo constant, and only the exception matters.
                            digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                        } catch (IllegalArgumentException exception)
                        {
                            return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                        }
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs .mp/strong assembly files, this signing supports signing using key by CA and locally generated key pair";
                }

                public String[] getExample()
                {
                    String[] examples = {
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/strongname\" -sign_method strongname -file_to_sign \"D:\\test\\test samples\\strongname\\bifwk.dll\"",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/strongname\" -sign_method strongname -file_to_sign \"D:\\test\\test samples\\strongname\\TestSignSHA1.dll\" -local_keypair -digest_algo SHA1",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/strongname\" -sign_method strongname -file_to_sign \"D:\\test\\test samples\\strongname\\TestSignSHA2.dll\" -local_keypair -digest_algo SHA2" };
                    return examples;
                }
            },

    /**
     * Handles the digest the same way DRIVER does, but with "SHA1" as the default and without the
     * timestamp and dual-signing flags.
     */
    XML
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    // A blank digest_algo becomes "SHA1". Any other text is kept as typed and
                    // judged only later, in validate.
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA1" : digestAlgo);
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    DigestAlgo digestAlgo = null;
                    try
                    {
                        // Identical to DRIVER's check. The upper-cased digest name must match a
                        // DigestAlgo constant, or the standard not-supported message is returned.
                        digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs xml files";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar client.jar -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/xml\" -sign_method xml -file_to_sign \"D:\\test\\test samples\\xml\\connections.xml\"" };
                    return examples;
                }
            },

    /**
     * Collects five settings: a description, a certificate name, a digest name and the timestamp
     * and dual-signing flags. validate then checks the certificate and the digest against their
     * enums.
     */
    MICROSOFT
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String sign_cert = argMap.get(Argument.sign_cert);
                    String desc = argMap.get(Argument.desc);
                    // The bean's certificate field gets the raw user value, which may be blank or
                    // null. The parameter map gets the defaulted value two lines below, so the two
                    // hold different text when no certificate was given.
                    codesignBean.setSignCertificate(sign_cert);
                    // When desc is missing or blank, the bean's file name is used in its place.
                    // Because this reads getFileName at init time, the file name must already be
                    // set on the bean before init runs.
                    signingParams.put(Argument.desc.name(), CodeSignUtils.isBlank(desc) ? codesignBean.getFileName() : desc);
                    // A blank sign_cert falls back to a fixed default certificate name. validate
                    // then requires the stored name, once upper-cased, to be a SignCertificate
                    // constant.
                    signingParams.put(Argument.sign_cert.name(), CodeSignUtils.isBlank(sign_cert) ? "ORACLE" : sign_cert);
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    // The digest default and both flags follow exactly the rules shown in DRIVER's
                    // init.
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    String tsa_sha1 = argMap.get(Argument.tsa_sha1);
                    if (!CodeSignUtils.isBlank(tsa_sha1) && tsa_sha1.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.tsa_sha1.name(), tsa_sha1);
                    }
                    String dualSign = argMap.get(Argument.dual_sign);
                    if (!CodeSignUtils.isBlank(dualSign) && dualSign.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.dual_sign.name(), dualSign);
                    }
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    SignCertificate signcert = null;
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    DigestAlgo digestAlgo = null;
                    try
                    {
                        // The certificate is checked before the digest. When both are invalid,
                        // only the certificate message is returned.
                        signcert = Enum.valueOf(SignCertificate.class, signingParams.get(Argument.sign_cert.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        // The message echoes the stored value. For example, a sign_cert of "xyz"
                        // gives "sign_cert value xyz is not supported, permissible values are :"
                        // followed by the SignCertificate constants in brackets.
                        return Argument.sign_cert.name() + " value " + signingParams.get(Argument.sign_cert.name()) + " is not supported, permissible values are :" + Arrays.asList(SignCertificate.values());
                    }
                    try
                    {
                        // Reached only after the certificate passed. This is the same DigestAlgo
                        // lookup used by DRIVER.
                        digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs microsoft executables and xll files";
                }

                public String[] getParamDescription()
                {
                    String[] parameters = {Argument.desc.name() + " <Description for microsoft signtool to sign microsoft files, if not provided takes file name as desc value>",
                            Argument.sign_cert.name() + " <Certificate to be used while signing, valid values are Oracle(default),Sun,Passlogix,Baidu>",
                            Argument.digest_algo.name() + " <The value of this parameter determines digest algorithm, default digest algorithm value is SHA2, valid values are SHA1 and SHA2>", Argument.tsa_sha1.name()
                                    + " < The flag is used to sign the artifacts using SHA1 timestamp url. Default TSA is SHA256 >", Argument.dual_sign.name() + " < This flag is used to dual sign the artifacts >" };
                    return parameters;
                }

                public String[] getExample()
                {
                    String[] examples = {
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoft\" -sign_method microsoft -file_to_sign \"D:\\test\\test samples\\microsoft\\setup.exe\" -sign_cert \"Oracle\" -desc \" Test Desc\"",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoft\" -sign_method microsoft -file_to_sign \"D:\\test\\test samples\\microsoft\\setup.exe\"",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoft\" -sign_method microsoft -file_to_sign \"D:\\test\\test samples\\microsoft\\setup.exe\" -digest_algo SHA2",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoft\" -sign_method microsoft -file_to_sign \"D:\\test\\test samples\\microsoft\\setup.exe\" -tsa_sha1",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoft\" -sign_method microsoft -file_to_sign \"D:\\test\\test samples\\microsoft\\setup.exe\" -digest_algo SHA1 -dual_sign" };
                    return examples;
                }
            },
    /**
     * Uses only the certificate option. As in the constant just above, the raw value goes to the
     * bean's certificate field and the defaulted value goes to the parameter map.
     */
    MICROSOFTAPPS
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String sign_cert = null;
                    sign_cert = argMap.get(Argument.sign_cert);
                    codesignBean.setSignCertificate(sign_cert);
                    // After this line the map holds a sign_cert entry containing either the user's
                    // text or the fixed default, which is the value validate upper-cases.
                    signingParams.put(Argument.sign_cert.name(), CodeSignUtils.isBlank(sign_cert) ? "ORACLE" : sign_cert);
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    SignCertificate signcert = null;
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    try
                    {
                        // Only the certificate is checked. This map has no digest_algo entry, so a
                        // digest check like the one in the constant above would meet a missing key
                        // here.
                        signcert = Enum.valueOf(SignCertificate.class, signingParams.get(Argument.sign_cert.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.sign_cert.name() + " value " + signingParams.get(Argument.sign_cert.name()) + " is not supported, permissible values are :" + Arrays.asList(SignCertificate.values());
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs microsoft .application/.manifest and .vsto file";
                }

                public String[] getParamDescription()
                {
                    String[] parameters = {Argument.desc.name() + " <Description for microsoft signtool to sign microsoft files, if not provided takes file name as desc value>",
                            Argument.sign_cert.name() + " <Certificate to be used while signing, valid values are Oracle(default),Sun,Passlogix,Baidu>" };
                    return parameters;
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoftapps\" -sign_method microsoftapps -file_to_sign \"D:\\test\\test samples\\microsoftapps\\app.manifest\"",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoftapps\" -sign_method microsoftapps -file_to_sign \"D:\\test\\test samples\\microsoftapps\\app.manifest\" -desc \"Test Desc\" -sign_cert \"Oracle\"" };
                    return examples;
                }
            },
    /**
     * Produces two maps: the signing options (deep, designated_requirements and hardened_runtime)
     * and a separate file-upload map holding the entitlement file path. There is no validate
     * override, so nothing stored here is checked in this enum.
     */
    APPLE
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {

                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // Kept apart from signingParams and stored through
                    // setFileuploadRequestParamMap, so the entitlement path never appears among
                    // the signing options.
                    Map<String, String> uploadFileParam = new HashMap<String, String>();
                    String deepValue = argMap.get(Argument.deep);
                    String designatedRequirements = argMap.get(Argument.designated_requirements);
                    String entitlementsPath = argMap.get(Argument.entitlement_file_path);
                    // deep and hardened_runtime are flags, kept only for a case-insensitive
                    // "true". designated_requirements is free text, kept unchanged whenever it is
                    // non-blank, including any quotes inside it.
                    if (!CodeSignUtils.isBlank(deepValue) && deepValue.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.deep.name(), deepValue);
                    }
                    if (!CodeSignUtils.isBlank(designatedRequirements))
                    {
                        signingParams.put(Argument.designated_requirements.name(), designatedRequirements);
                    }
                    String hardened_runtime = argMap.get(Argument.hardened_runtime);
                    if (!CodeSignUtils.isBlank(hardened_runtime) && hardened_runtime.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.hardened_runtime.name(), hardened_runtime);
                    }
                    // The signing map is set before the entitlement path is examined. The order
                    // has no effect because the two maps are built and stored independently.
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    if (!CodeSignUtils.isBlank(entitlementsPath))
                    {
                        uploadFileParam.put(Argument.entitlement_file_path.name(), entitlementsPath);
                    }
                    // The upload map is set even when empty. After init, the bean therefore holds
                    // an empty upload map rather than an older one whenever no entitlement path
                    // was given.
                    codesignBean.setFileuploadRequestParamMap(uploadFileParam);
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs Mac Application files";
                }

                public String[] getParamDescription()
                {
                    String[] parameters = {Argument.designated_requirements.name() + " <This string should be enclosed in double quotes, no double quotes to be used elsewhere in the String>",
                            Argument.deep.name() + " <deep option is used to recursively aign all frameworks inside Mac application>",
                            Argument.entitlement_file_path.name() + " <This is the path to entilement list file for sandboxing the mac applications along with signing>" };
                    return parameters;
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:\\signed\" -sign_method apple -file_to_sign \"D:\\test\\test samples\\apple\\Test.app.zip\" -deep",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:\\signed\" -sign_method apple -file_to_sign \"D:\\test\\test samples\\apple\\Test.app.zip\" -entitlement_file_path \"D:\\test\\test samples\\apple\\Test.entitlements", };
                    return examples;
                }

            },

    /**
     * Stores only the hardened_runtime flag, kept when it reads true in any case. There is no
     * validate override.
     */
    MAC_DMG
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // Same flag rule as elsewhere: any other value, or none, leaves the map empty.
                    // The empty map is still set on the bean.
                    String hardened_runtime = argMap.get(Argument.hardened_runtime);
                    if (!CodeSignUtils.isBlank(hardened_runtime) && hardened_runtime.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.hardened_runtime.name(), hardened_runtime);
                    }
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs mac .dmg files";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/dmgr\" -sign_method mac_dmg -file_to_sign \"D:\\test\\test samples\\dmgr\\ javafx_scenebuilder-1_1-beta-macosx-universal.dmg\""

                    };
                    return examples;
                }
            },

    /**
     * Overrides only the help text. init and validate are the base methods, so init stores no
     * parameter map at all and the bean keeps whatever map it already had.
     */
    MAC_PKG
            {

                @Override
                public String getDescription()
                {
                    return "This sign method signs mac .pkg binary files";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/mac_pkg\" -sign_method mac_pkg -file_to_sign \"D:\\test\\test samples\\mac_pkg\\ Oracle Secure Global Desktop Client.pkg\""

                    };
                    return examples;
                }

            },

    /**
     * Stores the hardened_runtime flag and the entitlement upload path, using the same rules as
     * the constant that also handles deep and designated_requirements. It has neither of those two
     * options.
     */
    BINARY
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {

                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    Map<String, String> uploadFileParam = new HashMap<String, String>();
                    String entitlementsPath = argMap.get(Argument.entitlement_file_path);
                    String hardened_runtime = argMap.get(Argument.hardened_runtime);
                    if (!CodeSignUtils.isBlank(hardened_runtime) && hardened_runtime.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.hardened_runtime.name(), hardened_runtime);
                    }
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    if (!CodeSignUtils.isBlank(entitlementsPath))
                    {
                        uploadFileParam.put(Argument.entitlement_file_path.name(), entitlementsPath);
                    }
                    // The upload map is always set, and is empty when no entitlement path was
                    // given.
                    codesignBean.setFileuploadRequestParamMap(uploadFileParam);
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs mac binary files";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/binary\" -sign_method binary -file_to_sign \"D:\\test\\test samples\\binary\\ttatcc_unsigned\""

                    };
                    return examples;
                }

            },
    /**
     * Help text only. init and validate are the inherited defaults, which store nothing and return
     * null.
     */
    IOS
            {

                @Override
                public String getDescription()
                {
                    return "This sign method signs ios Apps, .ipa file";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/ios\" -sign_method ios -file_to_sign \"D:\\test\\test samples\\ios\\unsignedhr.ipa\""

                    };
                    return examples;
                }
            },
    /**
     * Requires two free-text values, app_name and app_version. init copies them unchecked, nulls
     * included. validate enforces presence first, then the content rule of
     * CodeSignUtils.isValidAndroidParams on each value.
     */
    ANDROID
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {

                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // HashMap accepts null values, so a missing argument becomes a null entry
                    // rather than an absent key. validate cannot tell the two apart, because get
                    // returns null in both cases.
                    signingParams.put(Argument.app_name.name(), argMap.get(Argument.app_name));
                    signingParams.put(Argument.app_version.name(), argMap.get(Argument.app_version));
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String appName = signingParams.get(Argument.app_name.name());
                    String appVersion = signingParams.get(Argument.app_version.name());
                    // Both values must be non-blank before either one is checked for content. If
                    // either is blank, the code goes straight to the missing-parameter message.
                    if (!CodeSignUtils.isBlank(appName) && !CodeSignUtils.isBlank(appVersion))
                    {
                        // app_name is checked before app_version, so when both are invalid only
                        // the app_name message is returned.
                        if (!CodeSignUtils.isValidAndroidParams(appName))
                        {
                            return "invalid app_name : " + appName + ", app_name should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255";
                        }
                        if (!CodeSignUtils.isValidAndroidParams(appVersion))
                        {
                            return "invalid app_version : " + appVersion + ", app_version should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255";
                        }
                    }
                    else
                    {
                        // The suffixes are chosen by a null test. For example, app_name "demo"
                        // with no app_version gives the general sentence followed by " app_version
                        // is missing". When both are absent, both suffixes are added, name first
                        // and then version.
                        return "app_name and app_version is mandatory parameter for \"android\" signing." + (appName != null ? "" : " app_name is missing") + (appVersion != null ? "" : " app_version is missing");
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs Android application(s) by Symantec CA certificate that has been issued to Oracle";
                }

                public String[] getParamDescription()
                {
                    // These help lines spell the options with a leading dash as literals, unlike
                    // the constants that build their help from Argument names.
                    String[] parameters = { "-app_name <Application name, this is mandatory parameter, should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255>",
                            "-app_version <Application version number, this is mandatory parameter, should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255>" };
                    return parameters;
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/android\" -sign_method android -file_to_sign \"D:\\test\\test samples\\android\\myapp.apk\" -app_name sampleApp -app_version 10.2" };
                    return examples;
                }

            },

    /**
     * Stores a digest name defaulting to "SHA2" and checks it against DigestAlgo in validate, as
     * DRIVER does, but without the timestamp and dual-signing flags. Its help methods come before
     * init here; the order of members inside a constant body has no effect.
     */
    SOLARIS_ELF
            {

                @Override
                public String getDescription()
                {
                    return "This sign method signs solaris elf bianries";
                }

                public String[] getExample()
                {
                    String[] examples = {
                            "java -jar Client.jar sign -user xxx -global_uid yyy -sign_method solaris_elf -file_to_sign \"D:/test/test samples/elfsign/vboxdrv\" -signed_location D:/test/signed",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -sign_method solaris_elf -file_to_sign \"D:/test/test samples/elfsign/vboxdrv\" -signed_location D:/test/signed -digest_algo SHA1",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -sign_method solaris_elf -file_to_sign \"D:/test/test samples/elfsign/vboxdrv\" -signed_location D:/test/signed -digest_algo SHA2" };
                    return examples;
                }

                @Override
                public String init(CodeSignBean codesignBean)
                {

                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    // A blank digest becomes "SHA2"; any other value is stored as typed.
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    DigestAlgo digestAlgo = null;
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    try
                    {
                        // Same DigestAlgo lookup as DRIVER's validate, and again only the
                        // exception matters.
                        digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                    }
                    return null;
                }

            },

    /**
     * Same init, validate and option help as DRIVER. Only the description and the examples differ.
     */
    DRIVER_PAGEHASH
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    String tsa_sha1 = argMap.get(Argument.tsa_sha1);
                    if (!CodeSignUtils.isBlank(tsa_sha1) && tsa_sha1.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.tsa_sha1.name(), tsa_sha1);
                    }
                    String dualSign = argMap.get(Argument.dual_sign);
                    if (!CodeSignUtils.isBlank(dualSign) && dualSign.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.dual_sign.name(), dualSign);
                    }
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    DigestAlgo digestAlgo = null;
                    try
                    {
                        digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs windows driver file along with generating pagehash for the executable";
                }

                public String[] getParamDescription()
                {
                    String[] parameters = {Argument.digest_algo.name() + " <The value of this parameter determines the digest algorithm, default digest algorithm value is SHA2,valid values are SHA1 and SHA2>", Argument.tsa_sha1.name()
                            + " < The flag is used to sign the artifacts using SHA1 timestamp url. Default TSA is SHA256 >", Argument.dual_sign.name() + " < This flag is used to dual sign the artifacts >" };
                    return parameters;
                }

                public String[] getExample()
                {
                    String[] examples = {
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver_pagehash -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\"",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver_pagehash -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\" -digest_algo SHA2",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver_pagehash -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\" -tsa_sha1",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/driver\" -sign_method driver_pagehash -file_to_sign \"D:\\test\\test samples\\driver\\System.sys\" -digest_algo SHA1 -dual_sign" };
                    return examples;
                }
            },
    /**
     * The only constant whose init can return a message and whose validate, rather than init,
     * writes the parameter map. init gathers fmri values from the fmri option and from an fmri
     * file into one list on the bean. validate rejects an empty list and otherwise joins the list
     * into one space-separated string stored under fmri.
     */
    SOLARIS_PKG
            {
                @Override
                public String getDescription()
                {
                    return "This sign method is used to sign solaris repositories";
                }

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    String fmri = argMap.get(Argument.fmri);
                    String fmriFile = argMap.get(Argument.fmri_file);
                    List<String> fmriList = new ArrayList<String>();
                    // Stays null unless reading the fmri file fails. It becomes init's return
                    // value.
                    String validationmsg = null;

                    // Values from the fmri option are added first and file lines after them, so
                    // when both sources are used the list keeps that order. Duplicates are not
                    // removed.
                    if (!CodeSignUtils.isBlank(fmri))
                    {
                        buildParamFromArgs(fmri, fmriList);
                    }
                    if (!CodeSignUtils.isBlank(fmriFile))
                    {
                        // A read failure returns a message but does not stop the list from being
                        // stored. Any values from the fmri option, and any lines read before an
                        // I/O error, remain in fmriList.
                        validationmsg = parseFmriFile(fmriFile, fmriList);
                    }

                    // The list is set even when empty, so validate meets an empty list, not a
                    // missing one, and can report the absent fmri.
                    codesignBean.setFmriList(fmriList);
                    return validationmsg;

                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    List<String> fmriList = codesignBean.getFmriList();
                    // An empty list means neither source supplied anything. A file holding only
                    // blank lines still yields a non-empty list of empty strings, so it passes
                    // this check.
                    if (fmriList.isEmpty())
                    {
                        return "fmri is mandatory parameter for pkg signing, please provide fmri value through fmri parameters or fmri file ";
                    }
                    // The joined string is built here, from the list init stored, so this method
                    // relies on init having run first on the same bean.
                    String fmriCommandString = createFmriCommandStr(fmriList);
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // The new map has exactly one entry, fmri, and replaces any parameter map
                    // already on the bean.
                    signingParams.put(Argument.fmri.name(), fmriCommandString);
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                // Splits the option text into tokens and appends them to the caller's list in
                // place, so it returns nothing.
                private void buildParamFromArgs(String fmriParam, List<String> fmriList)
                {
                    String[] fmriParams = null;

                    // Trimming first stops leading whitespace from producing an empty first token.
                    // The pattern then splits on runs of whitespace, so "  a\tb  c " gives a, b
                    // and c.
                    fmriParams = fmriParam.trim().split("[\\s]+");
                    for (String element : fmriParams)
                    {
                        fmriList.add(element);
                    }

                }

                // Appends every line of the named file to the list, trimmed, and returns null on
                // success or a short message on failure. It does not split a line into several
                // values, so a line with two space-separated values stays one entry until
                // createFmriCommandStr joins everything with spaces.
                private String parseFmriFile(String fmriFile, List<String> fmriList)
                {
                    String line;
                    FileReader fr;
                    try
                    {
                        // FileReader decodes the file with the JVM's default character set.
                        fr = new FileReader(fmriFile);
                        BufferedReader br = new BufferedReader(fr);
                        // readLine returns null only at end of file. Each line is added even when
                        // it is empty after trimming, so blank lines become empty-string entries.
                        while ((line = br.readLine()) != null)
                        {
                            fmriList.add(line.trim());
                        }
                    } catch (FileNotFoundException e)
                    {
                        // FileNotFoundException is a subclass of IOException, so its catch must
                        // come first; the reverse order would not compile. A missing file named
                        // fmri.txt yields "fmri.txt: File Not Found".
                        return fmriFile + ": File Not Found";

                    } catch (IOException e)
                    {
                        // Any other read error yields "Cannot Read From : " followed by the path.
                        // Entries read before the error stay in the list.
                        return "Cannot Read From : " + fmriFile;
                    }
                    return null;

                }

                // Joins the entries in list order, trimming each one and following every entry
                // with a space. A non-empty list therefore always produces a string ending in a
                // space: ["a", "b"] gives "a b ", ["a", ""] gives "a  ", and an empty list gives
                // "".
                public String createFmriCommandStr(List<String> fmriList)
                {
                    StringBuilder fmriCommand = new StringBuilder("");

                    for (String fmri : fmriList)
                    {
                        fmriCommand.append(fmri.trim());
                        fmriCommand.append(" ");
                    }
                    return fmriCommand.toString();
                }

                public String[] getParamDescription()
                {
                    String[] parameters = {"-fmri <This parameter passes fmri values to signing command, multiple fmri values can be passed through space separated text>",
                            "-fmri_file <This parameter provides fmri value(s) through text file>" };
                    return parameters;
                }

                public String[] getExample()
                {
                    String[] examples = {

                            "java -jar Client.jar sign -user xxx -global_uid yyy -sign_method solaris_pkg -file_to_sign \"/net/buildhost.example/scratch/repo/support.repo\" -fmri \"pkg://solarisstudio/developer/solarisstudio- 123/backend@12.3,5.11-1.0.10.0\""

                    };
                    return examples;
                }
            },
    /**
     * Help text only. No options are read or checked, since init and validate are the base
     * defaults.
     */
    MICROSOFTEV
            {

                @Override
                public String getDescription()
                {
                    return "This sign method is used for microsoft EV signings.Supported file formats: exe, dll, cab, msi, js, vbs, ps1, ocx, sys, wsf, cat, msp, cpl, efi, arx, dbx, crx, xsn, deploy, xap, stl, mst, appx";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/microsoftev\" -sign_method microsoftev -file_to_sign \"D:\\test\\test samples\\microsoftev\\myapp.cab\""

                    };
                    return examples;
                }

            },

    /**
     * Description and example only, with no options of its own.
     */
    HLKSIGN
            {

                @Override
                public String getDescription()
                {
                    return "This sign method is used for hlk,hlkx signings using EV certificate.Supported file formats: hlk,hlkx";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/hlksign\" -sign_method hlksign -file_to_sign \"D:\\test\\test samples\\hlksign\\myapp.hlkx\""

                    };
                    return examples;
                }

            },

    /**
     * Description and example only, with no options of its own.
     */
    HCKSIGN
            {

                @Override
                public String getDescription()
                {
                    return "This sign method is used for hck,hckx signings using EV certificate.Supported file formats: hck.hckx";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/hcksign\" -sign_method hcksign -file_to_sign \"D:\\test\\test samples\\hcksign\\myapp.hckx\""

                    };
                    return examples;
                }

            },

    /**
     * Handles only the digest, with a "SHA2" default and the same DigestAlgo check as DRIVER. It
     * has no flags.
     */
    VSIXSIGN
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    DigestAlgo digestAlgo = null;
                    try
                    {
                        // A user value such as "sha1" is upper-cased before the lookup, so case
                        // does not matter.
                        digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                    }
                    return null;
                }

                @Override
                public String getDescription()
                {
                    return "This sign method is used for vsix file signings.";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/vsixsign\" -sign_method vsixsign -file_to_sign \"D:\\test\\test samples\\vsixsign\\myapp.vsix\""

                    };
                    return examples;
                }

            },

    /**
     * Reads a single flag, mac_cert, and has no validate override.
     */
    ZXPSIGN
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // mac_cert is stored only for a case-insensitive "true".
                    String macCertValue = argMap.get(Argument.mac_cert);
                    if (!CodeSignUtils.isBlank(macCertValue) && macCertValue.equalsIgnoreCase("true"))
                    {
                        signingParams.put(Argument.mac_cert.name(), macCertValue);
                    }

                    // The map is set even when empty, replacing any previous parameter map on the
                    // bean.
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method is used to package and sign adobe extensions in ZXP format";
                }

                public String[] getParamDescription()
                {
                    String[] parameters = { Argument.mac_cert.name() + " <This parameter allows the user to package and sign adobe extensions with MAC developer ID certificate>" };
                    return parameters;
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:\\signed\" -sign_method ZXPSIGN -file_to_sign \"D:\\test\\test samples\\apple\\Test.zip\" -mac_cert",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:\\signed\" -sign_method ZXPSIGN -file_to_sign \"D:\\test\\test samples\\apple\\Test.zip\"" };
                    return examples;
                }
            },

    /**
     * Needs one value, bundle_id. It has no help-text overrides, so getDescription, getExample and
     * getParamDescription all return null through the base methods.
     */
    MAC_NOTARIZE
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // The key here is the literal "bundle_id", not Argument.bundle_id.name().
                    // validate reads the same literal, so the two strings must be changed
                    // together.
                    signingParams.put("bundle_id", argMap.get(Argument.bundle_id));
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String bundle_id = signingParams.get("bundle_id");
                    // A blank or missing bundle_id is the only rejection; the content of the value
                    // is not otherwise checked.
                    if (CodeSignUtils.isBlank(bundle_id))
                    {
                        return "bundle_id is mandatory parameter for \"MAC Notarization\".";

                    }
                    return null;
                }
            },
    /**
     * Takes no options. init only installs an empty parameter map, which clears any map an earlier
     * init left on the bean.
     */
    JCESIGN
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    // The result of this call is not used.
                    codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs jce jar files";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jce\" -sign_method jcesign -file_to_sign \"D:\\test\\test samples\\jce\\CDSStorefrontClient-6_0_0_0- Generic.jar\"" };
                    return examples;
                }
            },
    /**
     * Requires a certificate name from the user, with no default. init copies it as given, and
     * validate checks first that it is present and then its content.
     */
    SECUREBOOTLINUXSIGN
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // The value is stored as given, null included, so validate sees null when the
                    // option was not supplied.
                    signingParams.put(Argument.sign_cert.name(), argMap.get(Argument.sign_cert));
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String signCert = signingParams.get(Argument.sign_cert.name());
                    // Presence is checked before content, so a missing value gives the
                    // mandatory-parameter message and never the invalid-content one. The content
                    // rule is CodeSignUtils.isValidAndroidParams, the same helper that checks
                    // app_name and app_version.
                    if (CodeSignUtils.isBlank(signCert))
                    {
                        return "sign_cert is mandatory parameter for \"securebootlinuxsign\" signing.";
                    }
                    else if (!CodeSignUtils.isValidAndroidParams(signCert))
                    {
                        return "invalid sign_cert : " + signCert + ", sign_cert should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255";
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs UEFI SecureBoot for Oracle Linux ";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jce\" -sign_method securebootlinuxsign -file_to_sign \"D:\\test\\test samples\\secureboot\\abc.exe\" -sign_cert \"certFrinedlyName\"" };
                    return examples;
                }
            },
    /**
     * Same init and validate as SECUREBOOTLINUXSIGN; only the method name inside the
     * mandatory-parameter message and the help text differ.
     */
    SECUREBOOTSOLARISSIGN
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    signingParams.put(Argument.sign_cert.name(), argMap.get(Argument.sign_cert));
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String signCert = signingParams.get(Argument.sign_cert.name());
                    if (CodeSignUtils.isBlank(signCert))
                    {
                        return "sign_cert is mandatory parameter for \"securebootsolarissign\" signing.";
                    }
                    else if (!CodeSignUtils.isValidAndroidParams(signCert))
                    {
                        return "invalid sign_cert : " + signCert + ", sign_cert should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255";
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs UEFI SecureBoot for Oracle Solaris team ";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jce\" -sign_method securebootsolarissign -file_to_sign \"D:\\test\\test samples\\secureboot\\abc.exe\" -sign_cert \"certFrinedlyName\"" };
                    return examples;
                }
            },
    /**
     * Same init and validate as SECUREBOOTLINUXSIGN; only the message wording and the help text
     * differ.
     */
    SECUREBOOTIPXESIGN
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    signingParams.put(Argument.sign_cert.name(), argMap.get(Argument.sign_cert));
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String signCert = signingParams.get(Argument.sign_cert.name());
                    if (CodeSignUtils.isBlank(signCert))
                    {
                        return "sign_cert is mandatory parameter for \"securebootipxesign\" signing.";
                    }
                    else if (!CodeSignUtils.isValidAndroidParams(signCert))
                    {
                        return "invalid sign_cert : " + signCert + ", sign_cert should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255";
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs UEFI SecureBoot for Oracle IPXE team ";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jce\" -sign_method securebootipxesign -file_to_sign \"D:\\test\\test samples\\secureboot\\abc.exe\" -sign_cert \"certFrinedlyName\"" };
                    return examples;
                }
            },
    /**
     * Handles only the digest, like VSIXSIGN: "SHA2" by default, checked against DigestAlgo in
     * validate.
     */
    NUGETSIGN
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    DigestAlgo digestAlgo = null;
                    try
                    {
                        digestAlgo = Enum.valueOf(DigestAlgo.class, signingParams.get(Argument.digest_algo.name()).toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.digest_algo.name() + " value " + signingParams.get(Argument.digest_algo.name()) + " is not supported, permissible values are :" + Arrays.asList(DigestAlgo.values());
                    }
                    return null;
                }

                @Override
                public String getDescription()
                {
                    return "This sign method signs nuget packages";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/nuget\" -sign_method nugetsign -file_to_sign \"D:\\test\\test samples\\nuget\\Coherence.1.0.0.1.nupkg\"" };
                    return examples;
                }
            },
    /**
     * Passes platform_name and component_name through unchecked. There is no validate override, so
     * absent values remain as null entries.
     */
    OPENSSLHASHSIGN
            {

                // This method has no @Override annotation, but its signature matches the base
                // init, so it overrides it all the same. The annotation would only add a
                // compile-time check.
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    signingParams.put(Argument.platform_name.name(), argMap.get(Argument.platform_name));
                    signingParams.put(Argument.component_name.name(), argMap.get(Argument.component_name));

                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                public String getDescription()
                {
                    return "Any kind of file can be signed with openssl using java certificate. This sign method calculates the hash of the file to be signed and sends it to the server. The time taken to sign large files will be reduced using this sign method";
                }

                public String[] getExample()
                {
                    String[] examples = {
                            "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/\" -sign_method opensslhashsign -file_to_sign \"D:\\test\\test samples\\CDSStorefrontClient-6_0_0_0- Generic.jar\"" };
                    return examples;
                }
            },
    /**
     * Help text only, with no options read or checked.
     */
    CMSSIGN
            {

                public String getDescription()
                {
                    return "Any kind of file can be signed with openssl cms using java certificate. This sign method provides the detached cms signature in return";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/\" -sign_method cmssign -file_to_sign \"D:\\test\\test samples\\CDSStorefrontClient-6_0_0_0- Generic.jar\"" };
                    return examples;
                }
            },
    /**
     * Help text only, with no options read or checked.
     */
    MAC_JPACKAGE
            {

                public String getDescription()
                {
                    return "This sign method is used to get a signed MacOS dmg using the Java 17 jpackage tool";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jpkg\" -sign_method jpackage -file_to_sign \"D:\\test\\test samples\\jpkg\\abc.zip\"" };
                    return examples;
                }
            },
    /**
     * Copies four connection settings from the arguments in init and fills any blank ones with
     * fixed defaults in validate. Unlike the other constants, its validate changes the map and
     * always returns null.
     */
    JAVAHASHSIGN
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    // Each value is copied even when absent, giving a null entry that validate
                    // later replaces with its default.
                    signingParams.put(Argument.proxy_host.name(), argMap.get(Argument.proxy_host));
                    signingParams.put(Argument.proxy_port.name(), argMap.get(Argument.proxy_port));
                    signingParams.put(Argument.javahash_provider_url.name(), argMap.get(Argument.javahash_provider_url));
                    signingParams.put(Argument.timestamp_url.name(), argMap.get(Argument.timestamp_url));
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    // Must run after init, because it reads and changes the map init stored. For
                    // example, if only proxy_port "8080" was given, the port stays "8080" and the
                    // other three entries take their defaults.
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String proxy_host = signingParams.get(Argument.proxy_host.name());
                    String proxy_port = signingParams.get(Argument.proxy_port.name());
                    String javahash_provider_url = signingParams.get(Argument.javahash_provider_url.name());
                    String timestamp_url = signingParams.get(Argument.timestamp_url.name());
                    // Each setting is defaulted on its own, so a user value for one entry never
                    // affects the others.
                    if (CodeSignUtils.isBlank(proxy_host))
                    {
                        signingParams.put(Argument.proxy_host.name(), "www-proxy.example");
                    }
                    if (CodeSignUtils.isBlank(proxy_port))
                    {
                        signingParams.put(Argument.proxy_port.name(), "80");
                    }
                    if (CodeSignUtils.isBlank(javahash_provider_url))
                    {
                        signingParams.put(Argument.javahash_provider_url.name(), "https://artifacts.example:8443/artifacts/javahash_provider/latest/CssHubJavahashSignprovider.jar");
                    }
                    if (CodeSignUtils.isBlank(timestamp_url))
                    {
                        signingParams.put(Argument.timestamp_url.name(), "http://timestamp.digicert.com");
                    }
                    // Setting the map again keeps the defaults in effect even if the bean's getter
                    // returned a copy rather than the map it holds.
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs jar and zip files";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/javahashsign\" -sign_method javahashsign -file_to_sign \"D:\\test\\test samples\\java2\\CDSStorefrontClient-6_0_0_0- Generic.jar\"" };
                    return examples;
                }
            },
    /**
     * Stores a digest name (default "SHA2"), the signer type and signature type as given, and the
     * release and backup key options only when at least one of them is true. There is no validate
     * override, so none of these values is checked here.
     */
    LINUX_RPMSIGN
            {
                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    // rpmsigner_type and signature_type are copied unchecked and may be stored as
                    // null.
                    signingParams.put(Argument.rpmsigner_type.name(), argMap.get(Argument.rpmsigner_type));
                    signingParams.put(Argument.signature_type.name(), argMap.get(Argument.signature_type));

                    String  is_release_key = argMap.get(Argument.is_release_key);
                    String  is_backup_key = argMap.get(Argument.is_backup_key);
                    String signature_type = argMap.get(Argument.signature_type);

                    // This branch is entered when at least one of the two key options has a
                    // non-blank value.
                    if (!CodeSignUtils.isBlank(is_release_key) || !CodeSignUtils.isBlank(is_backup_key))
                    {
                        // && binds tighter than ||, so the condition reads as (release is true) or
                        // (backup is true). When it holds, both keys are written, including the
                        // one that is not true. Release "true" with no backup stores release
                        // "true" and backup null; release "false" with backup "false" stores
                        // neither.
                        if (null != is_release_key && is_release_key.equalsIgnoreCase("true") || null != is_backup_key && is_backup_key.equalsIgnoreCase("true"))
                        {
                            signingParams.put(Argument.is_release_key.name(), is_release_key);
                            signingParams.put(Argument.is_backup_key.name(), is_backup_key);

                        }
                    }

                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                public String getDescription() {
                    return "This sign method signs linux rpm packages";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -sign_method linux_rpmsign -file_to_sign \"path/to/uploadfile/abc.rpm\" -signed_location path/to/download/ -rpmsigner_type ol8 ",
                            "java -jar Client.jar sign -user xxx -global_uid yyy -sign_method linux_rpmsign -file_to_sign \"path/to/uploadfile/abc.rpm\" -signed_location path/to/download/ -rpmsigner_type ol8 -digest_algo SHA256" };
                    return examples;
                }
            },
    /**
     * Help text only. init and validate are the base defaults.
     */
    PLAYAPPSIGN
            {

                @Override
                public String getDescription()
                {
                    return "This sign method signs jce jar files";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jce\" -sign_method playappsign -file_to_sign \"D:\\test\\test samples\\playappsign\\test.aab\"" };
                    return examples;
                }

            },

    /**
     * Same sign_cert-only init and validate as SECUREBOOTLINUXSIGN. Only the message wording and
     * the help text differ.
     */
    SECUREBOOTOCIVCNSIGN
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    signingParams.put(Argument.sign_cert.name(), argMap.get(Argument.sign_cert));
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String signCert = signingParams.get(Argument.sign_cert.name());
                    if (CodeSignUtils.isBlank(signCert))
                    {
                        return "sign_cert is mandatory parameter for \"securebootbf3sign\" signing.";
                    }
                    else if (!CodeSignUtils.isValidAndroidParams(signCert))
                    {
                        return "invalid sign_cert : " + signCert + ", sign_cert should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255";
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method signs UEFI SecureBoot for OCI Card management";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jce\" -sign_method SECUREBOOTBF3SIGN -file_to_sign \"D:\\test\\test samples\\secureboot\\abc.exe\" -sign_cert \"certFrinedlyName\"" };
                    return examples;
                }
            },

    /**
     * Combines a mandatory certificate name, a signature type defaulting to DETACHSIGN, and a
     * digest name defaulting to "SHA2". validate checks that the certificate is present, then the
     * type against GpgSignType, then the certificate's content. The digest is stored but not
     * checked here.
     */
    OCIVCNGPGSIGN
            {

                @Override
                public String init(CodeSignBean codesignBean)
                {
                    Map<Argument, String> argMap = codesignBean.getUserArgumentMap();
                    Map<String, String> signingParams = new HashMap<String, String>();
                    signingParams.put(Argument.sign_cert.name(), argMap.get(Argument.sign_cert));
                    String gpgSignType = argMap.get(Argument.gpg_sign_type);
                    // The default is the name of GpgSignType.DETACHSIGN itself, so it always
                    // passes the enum check in validate. A user value is stored as typed, for
                    // example "clearsign", and is upper-cased to "CLEARSIGN" only at lookup.
                    signingParams.put(Argument.gpg_sign_type.name(), CodeSignUtils.isBlank(gpgSignType) ? GpgSignType.DETACHSIGN.name() : gpgSignType);
                    String digestAlgo = argMap.get(Argument.digest_algo);
                    signingParams.put(Argument.digest_algo.name(), CodeSignUtils.isBlank(digestAlgo) ? "SHA2" : digestAlgo);
                    codesignBean.setSigningMethodSpecificParamMap(signingParams);
                    return null;
                }

                @Override
                public String validate(CodeSignBean codesignBean)
                {
                    Map<String, String> signingParams = codesignBean.getSigningMethodSpecificParamMap();
                    String signCert = signingParams.get(Argument.sign_cert.name());
                    String gpgSignType = signingParams.get(Argument.gpg_sign_type.name());

                    // The checks run in a fixed order and the first failure wins: missing
                    // sign_cert, then unknown gpg_sign_type, then invalid sign_cert content. A
                    // blank sign_cert together with a bad type therefore reports only the missing
                    // certificate.
                    if (CodeSignUtils.isBlank(signCert))
                    {
                        return "sign_cert is mandatory parameter for \"OCIVCNGPGSIGN\" signing.";
                    }
                    try
                    {
                        // As with the digest checks, only the exception matters; the constant that
                        // is looked up is not used.
                        GpgSignType type = Enum.valueOf(GpgSignType.class, gpgSignType.toUpperCase());
                    } catch (IllegalArgumentException exception)
                    {
                        return Argument.gpg_sign_type.name() + " value " + signingParams.get(Argument.gpg_sign_type.name()) + " is not supported, permissible values are :" + Arrays.asList(GpgSignType.values());
                    }
                    if (!CodeSignUtils.isValidAndroidParams(signCert))
                    {
                        return "invalid sign_cert : " + signCert + ", sign_cert should have alphabets, numbers, spaces and punctuations, maximum allowed length is 255";
                    }
                    return null;
                }

                public String getDescription()
                {
                    return "This sign method does GPG signings for OCI Card management";
                }

                public String[] getExample()
                {
                    String[] examples = { "java -jar Client.jar sign -user xxx -global_uid yyy -signed_location \"D:/test/testresult/signed/jce\" -sign_method OCIVCNGPGSIGN -file_to_sign \"D:\\test\\test samples\\secureboot\\abc.exe\" -sign_cert \"certFrinedlyName\" -gpg_sign_type \"sign|clearsign|detachsign\"" };
                    return examples;
                }
            };

    /**
     * Default for constants without their own check: it accepts everything by returning null.
     */
    public String validate(CodeSignBean codesignBean)
    {
        return null;
    }

    /**
     * The default init stores nothing on the bean and reports no problem. Constants that rely on
     * it leave the bean's parameter map as it was.
     */
    public String init(CodeSignBean codesignBean)
    {
        return null;
    }

    /**
     * The help-text defaults return null rather than empty text. Callers that print help get null
     * from constants that do not override these methods, such as MAC_NOTARIZE.
     */
    public String getDescription()
    {
        return null;
    }

    public String[] getExample()
    {
        return null;
    }

    /**
     * Eight constants override this method. For every other constant it returns null, meaning that
     * method documents no extra options.
     */
    public String[] getParamDescription()
    {
        return null;
    }
}
