/*
 * Failure extends ApiResult<Nothing>, so with the out variance one Failure fits a result of any
 * data type.
 */
package golfapi

import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/** The outcome of one backend call: the parsed reply, or the exception that ended it. */
sealed class ApiResult<out T> {
    class Success<out T>(val data: T) : ApiResult<T>()
    class Failure(val error: BaseException) : ApiResult<Nothing>()
}
