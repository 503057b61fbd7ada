/*
 * Implements the issuetoken command: it blanks the account role's token key and secret, asks the
 * service for a new token for the numeric role id, and stores that token in the CLI cache. If the
 * first cache update throws DecoderException, the user is told earlier tokens must be reissued,
 * and the cache is updated again with an extra true argument.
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

@CliCommand(name = "issuetoken", description = "Issue a token.")
public class IssueTokenHandler extends AbstractMandatoryAccountCommandLineHandler {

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

    // The role's token key and secret are set to empty strings before the service is built from
    // this account.
    getAccount().getRole().setTokenKey("");
    getAccount().getRole().setTokenSecret("");

    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), getLogger());

    // getRoleId() must hold a decimal number; Long.parseLong throws NumberFormatException
    // otherwise, before anything is written to the cache.
    Token token = suiteAppService.issueToken(Long.parseLong(getRoleId()));

    try {
      CommandLineUtil.updateCliCache(CommandLineUtil.getTokenKey(this.getAccount()), CommandLineUtil.getTokenValue(token));
    } catch (DecoderException e) {
      getLogger().logInfo(Messages.msg_clicache_file_corrupted_all_previous_tokens_must_be_reissued);
      getLogger().logInfo(Messages.bind(Messages.msg_issuing_new_token, new String[] { getAccountId(), getEmail(), getRoleId() }));

      CommandLineUtil.updateCliCache(CommandLineUtil.getTokenKey(this.getAccount()), getTokenValue(token), true);
    }

    getLogger().logInfo(Messages.msg_token_issued);
  }

}
