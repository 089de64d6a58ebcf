package us.fenlanex.fenlanex.repository.network.exceptions

import api.request.AccountType

/** The server could not be reached. */
class NoConnectivityException(accountType: AccountType?) : BaseException(accountType)
