/*
 * Looks up a client-facing message for a server error code. The codes are kept in a static map
 * with a single entry, TWO_FA_REQD, which is reached through a lazily created instance.
 */
package com.talbemex.ide.core.error;

import com.talbemex.ide.core.Messages;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap instance to retrieve client readable error message for NetSuite Server Errors
 */
public class ServerErrorToClientMessageMap {
    private static ServerErrorToClientMessageMap instance = null;

    private ServerErrorToClientMessageMap() {}

    private enum ServerError { TWO_FA_REQD }

    private static final Map<String, String> serverErrorToClientMessageMap =
            new HashMap<String, String>() {
                {
                    put(ServerError.TWO_FA_REQD.name(), Messages.msg_error_2fa_required);
                }
            };

    public static ServerErrorToClientMessageMap getInstance() {
        // The instance holds no state of its own; every lookup goes to the static map.
        if (instance == null) {
            instance = new ServerErrorToClientMessageMap();
        }

        return instance;
    }

    /**
     * Returns null for any code that is not in the map, including a null argument.
     */
    public String getErrorMessage(String serverError) {
        return serverErrorToClientMessageMap.get(serverError);
    }

}
