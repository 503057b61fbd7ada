/*
 * Ties each step to a fixed list of the Arguments it accepts, built once when the enum loads and
 * shared by every caller.
 */
package com.oracle.ccss.bean;

import java.util.Arrays;
import java.util.List;

/**
 * The steps of the tasks, each with the arguments it accepts; arguments outside the list are
 * ignored with a warning.
 */
public enum SubTask
{
    /**
     * Of this list, only user, global_uid, file_to_sign and signed_location are mandatory per
     * Argument.
     */
    sign_file_local(Arrays.asList(Argument.user, Argument.pass, Argument.global_uid, Argument.file_to_sign,
            Argument.signed_location, Argument.server, Argument.test_server, Argument.job_timeout, Argument.server_timeout,
            Argument.platform_name, Argument.component_name, Argument.desc, Argument.sign_cert, Argument.digest_algo,
            Argument.tsa_sha1, Argument.dual_sign, Argument.local_keypair, Argument.timestamp_url, Argument.proxy_host,
            Argument.proxy_port, Argument.javahash_provider_url, Argument.hardened_runtime, Argument.entitlement_file_path,
            Argument.deep, Argument.designated_requirements, Argument.mac_cert, Argument.bundle_id, Argument.app_name,
            Argument.app_version, Argument.signature_type, Argument.fmri, Argument.fmri_file, Argument.is_release_key,
            Argument.is_backup_key, Argument.rpmsigner_type, Argument.gpg_sign_type)),

    /**
     * Takes file_hash instead of a file, so its mandatory arguments are user, global_uid and
     * file_hash.
     */
    java_hash_sign_local(Arrays.asList(Argument.user, Argument.pass, Argument.global_uid, Argument.file_hash,
            Argument.server, Argument.test_server, Argument.job_timeout, Argument.server_timeout, Argument.sign_cert,
            Argument.digest_algo, Argument.timestamp_url)),

    /**
     * Its mandatory arguments are user, global_uid, download_key_loc, cert_type and cert_format.
     */
    download_certificate(Arrays.asList(Argument.user, Argument.pass, Argument.global_uid, Argument.download_key_loc,
            Argument.cert_type, Argument.cert_format, Argument.server, Argument.test_server)),

    /**
     * Accepts only test_server, so no mandatory argument applies.
     */
    version(Arrays.asList(Argument.test_server));

    private final List<Argument> arguments;

    SubTask(List<Argument> arguments)
    {
        this.arguments = arguments;
    }

    /**
     * Returns the same fixed-size list on each call; add or remove throws
     * UnsupportedOperationException.
     */
    public List<Argument> getArguments()
    {
        return arguments;
    }
}
