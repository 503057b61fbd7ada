package com.oracle.ccss.bean;

/**
 * The parameters a user passes to a code sign task, named as on the command line ("-user xxx").
 * A mandatory argument must be given whenever the sub task it belongs to runs.
 */
public enum Argument
{
    /**
     * Constant names double as option names and, through name(), as keys of the signing parameter
     * map. Renaming a constant changes both.
     */
    user(true),
    pass(false),
    global_uid(true),
    file_to_sign(true),
    signed_location(true),
    file_hash(true),
    server(false),
    test_server(false),
    job_timeout(false),
    server_timeout(false),
    platform_name(false),
    component_name(false),
    desc(false),
    sign_cert(false),
    digest_algo(false),
    tsa_sha1(false),
    dual_sign(false),
    local_keypair(false),
    timestamp_url(false),
    proxy_host(false),
    proxy_port(false),
    javahash_provider_url(false),
    hardened_runtime(false),
    entitlement_file_path(false),
    deep(false),
    designated_requirements(false),
    mac_cert(false),
    bundle_id(false),
    app_name(false),
    app_version(false),
    signature_type(false),
    fmri(false),
    fmri_file(false),
    is_release_key(false),
    is_backup_key(false),
    rpmsigner_type(false),
    gpg_sign_type(false),
    /**
     * Eight constants are mandatory: user, global_uid, file_to_sign, signed_location, file_hash,
     * download_key_loc, cert_type and cert_format.
     */
    download_key_loc(true),
    cert_type(true),
    cert_format(true);

    private final boolean mandatory;

    Argument(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }
}
