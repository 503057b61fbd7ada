/*
 * Implements the revoketoken command: it reads this account's stored token from the CLI cache,
 * asks the service to revoke it for the numeric role id, and then writes an empty value to that
 * account's cache entry. If the stored token cannot be decoded, the command logs an error and
 * stops before contacting the service.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

import org.apache.commons.codec.DecoderException;

@CliCommand(name = "revoketoken", description = "Revoke a token.")
public class RevokeTokenHandler extends AbstractMandatoryAccountCommandLineHandler {

  @Override
  public boolean needAccount() {
    return true;
  }

  @Override
  protected void initializeServiceLogger() {
    setLogger(new DefaultSuiteAppServiceLogger());
  }

  @Override
  public boolean isProjectFolderNotNeeded() {
    return true;
  }

  @Override
  public void execute() throws Exception {
    super.execute();

    Token token = null;
    try {
      token = CommandLineUtil.getToken(this.getAccount());
    } catch (DecoderException e) {
      getLogger().logError(Messages.msg_unable_to_retrieve_token_all_previous_tokens_must_be_reissued);
      // Returning here means no service is created and the cache entry is left as it was.
      return;
    }

    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), getLogger());

    // If this call throws, the empty value below is never written, so the cache keeps the token.
    // getRoleId() must parse as a long, or a NumberFormatException is thrown first.
    suiteAppService.revokeToken(Long.parseLong(getRoleId()), token);

    CommandLineUtil.updateCliCache(CommandLineUtil.getTokenKey(this.getAccount()), "");
    getLogger().logInfo(Messages.msg_token_revoked);
  }

}
