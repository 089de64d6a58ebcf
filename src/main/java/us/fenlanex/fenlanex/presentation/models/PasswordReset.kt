package us.fenlanex.fenlanex.presentation.models

import api.model.BaseResponse

/** The reply to a password reset request. */
class PasswordReset : BaseResponse()
