/*
 * Holds the debugger's user-facing texts as public static String fields. A static initializer
 * passes this class and the resource bundle named by getResourceName to the base class's init when
 * the class is first initialized. Any field therefore holds only what that init assigns once the
 * class has loaded.
 */
package com.talbemex.ide.eclipse.debugger;

import com.talbemex.ide.core.BaseResourceBundle;

import java.util.ResourceBundle;

public class DebuggerMessages extends BaseResourceBundle {
    /**
     * Fields with the msg_ prefix form the message group of texts.
     */
    public static String msg_debug_project_note;
    public static String msg_browser_instructions;
    public static String msg_http_client_instructions;
    public static String msg_status_start;
    public static String msg_status_end;
    public static String msg_debugger_start;
    public static String msg_debugger_end;
    public static String msg_debugger_error;
    public static String msg_debugger_ready;
    public static String msg_debugger_breakpoints_may_not_be_removed;
    public static String msg_files_changed_in_middle_of_session;
    public static String msg_null_pointer;
    public static String msg_source_not_found;
    public static String msg_add_breakpoints_first;
    public static String msg_select_suitescript_project;
    public static String msg_open_in_internal_client;
    public static String msg_single_instance_only;
    public static String msg_unknown_variable;
    public static String msg_polling_timed_out;
    public static String msg_browser_action_received;
    public static String msg_unable_to_launch_browser;
    public static String msg_generic_file_error;
    public static String msg_browser_action_required;
    public static String msg_debug_single_file_note;
    public static String msg_url_must_be_specified;
    public static String msg_alternative_url_sample;
    public static String msg_debug_script_note;
    public static String msg_unable_to_load_debug_launch_config_attribute;
    public static String msg_open_log_file;
    public static String msg_specify_log_file;
    public static String msg_error_init_request;
    public static String msg_no_file_cabinet_files_found;
    public static String msg_setup_master_password_accounts_first;
    public static String msg_no_entry_point_found;
    public static String msg_invalid_run_to_line;
    
    /**
     * Fields with the lbl_ prefix form the label group of texts.
     */
    public static String lbl_breakpoint;
    public static String lbl_body;
    public static String lbl_debug_script;
    public static String lbl_btn_edit;
    public static String lbl_btn_remove;
    public static String lbl_btn_new;
    public static String lbl_btn_new_file;
    public static String lbl_btn_browse;
    public static String lbl_edit_header;
    public static String lbl_edit_parameter;
    public static String lbl_encoding;
    public static String lbl_debugger_console;
    public static String lbl_mime_type;
    public static String lbl_main_thread;
    public static String lbl_url;
    public static String lbl_headers_parameters;
    public static String lbl_line_breakpoint_message;
    public static String lbl_suitescript_project;
    public static String lbl_dialog_suitescript_file;
    public static String lbl_suitescript;
    public static String lbl_string;
    public static String lbl_target;
    public static String lbl_toggle_breakpoint;
    public static String lbl_value;
    public static String lbl_thread_suspended;
    public static String lbl_thread_stepping;
    public static String lbl_thread_breakpoint;
    public static String lbl_thread_terminated;
    public static String lbl_thread_error;
    public static String lbl_thread_run_to_line;
    public static String lbl_terminated;
    public static String lbl_stackframe;
    public static String lbl_frame;
    public static String lbl_details;
    public static String lbl_timestamp;
    public static String lbl_type;
    public static String lbl_title;
    public static String lbl_suitescript_file;
    public static String lbl_new_header;
    public static String lbl_new_parameter;
    public static String lbl_method;
    public static String lbl_file;
    public static String lbl_tab_options;
    public static String lbl_name;
    public static String lbl_default_target;
    public static String lbl_open_in_browser;
    public static String lbl_use_alternate_url;
    public static String lbl_url_notes;
    public static String lbl_debugger_browser;
    public static String lbl_optional_log_file;
    public static String lbl_pref_use_default_browser;
    public static String lbl_pref_desc_debugger;
    public static String lbl_relative_url;
    public static String lbl_clear_log;
 
    static {
        // Runs once, at class initialization. ResourceBundle.getBundle throws
        // MissingResourceException if no bundle is found, which makes the class fail to
        // initialize.
        init(DebuggerMessages.class, ResourceBundle
                .getBundle(getResourceName(DebuggerMessages.class)));
    }

}
