package us.fenlanex.fenlanex.repository.network.exceptions

import api.error.ApiError
import api.request.AccountType

/** The server answered, but with an error. */
class ServerException(val apiError: ApiError, accountType: AccountType?) : BaseException(accountType)
